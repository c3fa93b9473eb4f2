/*
 * Declares the version-control operations that are published to management clients, each returning
 * its outcome as a String, and the qualifier under which the object is registered. Q_VCS adds a
 * category entry to the runtime qualifier, and the repository interfaces build their own
 * qualifiers on top of Q_VCS.
 */
package ru.alrevia.platform.modules.version.control.management;

import ru.alrevia.esb.platform.base.management.core.ManagementCore;
import ru.alrevia.esb.platform.base.management.core.Qualifier;
import ru.alrevia.esb.platform.base.management.core.api.MBeanAnnotated;
import ru.alrevia.esb.platform.base.management.core.api.MBeanExportPolicy;
import ru.alrevia.esb.platform.base.management.core.api.Operation;
import ru.alrevia.esb.platform.base.management.core.api.Parameter;
import ru.alrevia.platform.core.management.object.AlreviaRuntimeObjectContainerMBean;

@MBeanAnnotated(policy = MBeanExportPolicy.ANNOTATED_ONLY)
public interface VCSMBean extends AlreviaRuntimeObjectContainerMBean {
    String VERSION_CONTROL_KEY = "category";
    String VERSION_CONTROL_VALUE = "version-control-system";
    Qualifier Q_VCS = ManagementCore.Q_RUNTIME.qualifier(VERSION_CONTROL_KEY, VERSION_CONTROL_VALUE);
    /**
     * Skips the runtime qualifier's value and one more separator character, leaving what Q_VCS
     * adds after it; for a runtime value 12 characters long, the substring starts at index 13.
     */
    String SUBQUALIFIER = Q_VCS.getValue()
            .substring(ManagementCore.Q_RUNTIME.getValue().length() + 1);

    @Operation(desc = "Add remote repository")
    String addRemote(@Parameter(name = "Url", desc = "Url to remote repository") String url) throws Exception;

    /**
     * fetch and pull take no arguments, so the remote and credentials they use cannot come from
     * the caller and must come from the implementation's own configuration.
     */
    @Operation(desc = "Command that downloads commits, files, and references from a remote repository into your local repository without merging them into your working files")
    String fetch() throws Exception;

    @Operation(desc = "Command used to download updates from a remote repository and immediately merge them into your local branch")
    String pull() throws Exception;

    /**
     * Path and Comment arrive as plain strings from the management client and nothing here checks
     * them, so implementations must cope with null or empty values.
     */
    @Operation(desc = "Commit changes")
    String commit(@Parameter(name = "Path", desc = "Target path to folder or file") String path,
                  @Parameter(name = "Comment", desc = "Description of commit") String comment) throws Exception;

    @Operation(desc = "Push changes")
    String push(@Parameter(name = "force", desc = "Force push") boolean force) throws Exception;

    @Operation(desc = "Create branch based on the current one")
    String createBranch(@Parameter(name = "branch", desc = "Branch name") String branch) throws Exception;

    @Operation(desc = "Switch to the selected branch")
    String switchBranch(@Parameter(name = "branch", desc = "Branch name") String branch) throws Exception;

    @Operation(desc = "Revert to selected commit")
    String revert(@Parameter(name = "Commit hash") String commitHash) throws Exception;

    @Operation(desc = "Discard uncommitted changes")
    String reset() throws Exception;

    @Operation(desc = "Status of modifications carried out")
    String checkForModifications(@Parameter(name = "Path", desc = "Target path to folder or file") String path) throws Exception;

    @Operation(desc = "Uncommitted file changes")
    String fileChanges(@Parameter(name = "Path", desc = "Target path to file") String path) throws Exception;

    @Operation(desc = "Commit history for the given path or for the repository root if path is empty")
    String showLog(@Parameter(name = "Path", desc = "Target path to folder or file") String path) throws Exception;

    @Operation(desc = "changes")
    String diff(@Parameter(name = "Path", desc = "Target path to folder or file") String path,
                @Parameter(name = "Commit", desc = "commit hash") String commit) throws Exception;

    @Operation(desc = "Restore working tree files from the given commit (or HEAD if empty)")
    String restore(@Parameter(name = "Commit hash", desc = "Source commit hash") String commitHash,
                   @Parameter(name = "Path", desc = "Target path to folder or file") String path) throws Exception;
}
