/*
 * Contract for configuring a local Git repository and running version-control operations on it;
 * GitMBeanAdapter implements it and returns each operation's result as JSON text, and VCSMBeanImpl
 * forwards its JMX operations to the bound implementation.
 */
package ru.alrevia.platform.modules.version.control.management.git;

public interface RepositoryManager {
        void setInited(boolean inited);

        void setLocalFolder(String relativePath);

        void setLocalBranchDefault(String branchName);

        void setRemoteUrl(String url);

        void setRemoteUser(String user);

        void setRemoteUserEmail(String email);

        void setRemotePassword(String pass);

        /**
         * Every operation may throw any Exception, which VCSMBeanImpl passes on rather than
         * handles.
         */
        boolean init() throws Exception;

        String addRemote(String url) throws Exception;

        String checkForModifications(String path) throws Exception;

        String fetch() throws Exception;

        String pull() throws Exception;

        String commit(String path, String comment) throws Exception;

        String push(boolean force) throws Exception;

        String createBranch(String branch) throws Exception;

        String switchBranch(String branch) throws Exception;

        String revert(String commitHash) throws Exception;

        String reset() throws Exception;

        String diff(String path, String commit) throws Exception;

        String restore(String commitHash, String path) throws Exception;

        String showLog(String path) throws Exception;

        String fileChanges(String path) throws Exception;
}
