/*
 * Wraps a JGit repository in a configured working folder and runs single git operations on it.
 * Each operation logs its outcome and rethrows any failure after logging it. The setters must be
 * called first and then init, which opens or creates the repository and fills the repo and git
 * fields that every other method works through. Remote operations address the remote named origin,
 * fetch, pull and push authenticate with the configured user and password, and commits use the
 * configured user and email as both author and committer. Most methods return the raw JGit result
 * for the caller to format.
 */
package ru.alrevia.platform.modules.version.control.management.git;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.api.CheckoutCommand;
import org.eclipse.jgit.api.CheckoutResult;
import org.eclipse.jgit.api.CommitCommand;
import org.eclipse.jgit.api.DiffCommand;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.LogCommand;
import org.eclipse.jgit.api.PullCommand;
import org.eclipse.jgit.api.PullResult;
import org.eclipse.jgit.api.PushCommand;
import org.eclipse.jgit.api.RemoteAddCommand;
import org.eclipse.jgit.api.ResetCommand;
import org.eclipse.jgit.api.RevertCommand;
import org.eclipse.jgit.api.Status;
import org.eclipse.jgit.api.StatusCommand;
import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.diff.DiffFormatter;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.transport.FetchResult;
import org.eclipse.jgit.transport.PushResult;
import org.eclipse.jgit.transport.RemoteConfig;
import org.eclipse.jgit.transport.URIish;
import org.eclipse.jgit.transport.UsernamePasswordCredentialsProvider;
import org.eclipse.jgit.treewalk.CanonicalTreeParser;
import org.eclipse.jgit.treewalk.FileTreeIterator;
import org.eclipse.jgit.treewalk.filter.PathFilter;
import org.eclipse.jgit.treewalk.filter.PathFilterGroup;
import org.eclipse.jgit.treewalk.filter.TreeFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GitHelper {
    /**
     * Shared by addRemote, fetch, pull and push, so all four address the same remote entry.
     */
    private static final String REMOTE_NAME = "origin";
    private static final Logger LOG = LoggerFactory.getLogger(GitHelper.class);
    /**
     * These stay null until init succeeds, so init must run before any other operation.
     */
    public Repository repo;
    public Git git;

    /**
     * Decides in init whether to open an existing repository or create a new one; init sets it to
     * true after creating one.
     */
    private boolean repoInited;
    private String localFolder;
    private String localBranchDefault;
    private String remoteUrl;
    private String remoteUser;
    private String remoteUserEmail;
    private String remotePassword;

    public void setInited(boolean inited) {
        this.repoInited = inited;
    }

    public void setLocalFolder(String relativePath) {
        this.localFolder = relativePath;
    }

    public void setLocalBranchDefault(String branchName) {
        this.localBranchDefault = branchName;
    }

    public void setRemoteUrl(String url) {
        this.remoteUrl = url;
    }

    public void setRemoteUser(String user) {
        this.remoteUser = user;
    }

    public void setRemoteUserEmail(String email) { this.remoteUserEmail = email; }

    public void setRemotePassword(String pass) {
        this.remotePassword = pass;
    }

    /**
     * Returns true whenever it completes normally: the open path runs only when the flag is
     * already true, and the create path sets it. For localFolder "data/vcs", the open path reads
     * the git directory "data/vcs/.git", and the create path runs git init in "data/vcs" with
     * localBranchDefault as the first branch.
     */
    public boolean init() throws Exception {
        try {
            File repoDir = new File(this.localFolder);
            if (repoInited) {
                // The git directory is found by appending /.git to localFolder, so localFolder
                // must name the working tree, not the .git directory itself.
                repo = new FileRepositoryBuilder().setGitDir(new File(this.localFolder + "/.git")).build();
                git = new Git(repo);
                LOG.info("Read repository " + git.getRepository().getDirectory());
            } else {
                git = Git.init().setDirectory(repoDir).setBare(false).setInitialBranch(localBranchDefault).call();
                repo = git.getRepository();
                // The remote is added before the flag is set, so if adding it throws, the flag
                // stays false and the exception propagates.
                if (remoteUrl != null && !remoteUrl.isEmpty()) addRemote(remoteUrl);
                this.setInited(true);
                LOG.info("Init new repository " + git.getRepository().getDirectory());
            }
            return repoInited;
        } catch (Exception e) {
            LOG.error("Failed to init repository", e);
            throw e;
        }
    }

    /**
     * Registers url under the fixed name origin; the URIish constructor rejects text it cannot
     * parse before anything is written.
     */
    public RemoteConfig addRemote(String url) throws Exception {
        try {
            RemoteAddCommand remoteAddCommand = git.remoteAdd()
                    .setName(REMOTE_NAME)
                    .setUri(new URIish(url));
            RemoteConfig remote = remoteAddCommand.call();
            LOG.info("Add remote " + remote.getName());
            return remote;
        } catch (Exception e) {
            LOG.error("Failed to add remote", e);
            throw e;
        }
    }

    /**
     * A null or empty path checks the whole working tree; otherwise only that path is checked. The
     * four sets are only logged, and the full Status, including added and removed entries, is
     * returned.
     */
    public Status checkForModifications(String path) throws Exception {
        try {
            StatusCommand command = git.status();
            if (path != null && !path.isEmpty()) command.addPath(path);
            Status status = command.call();

            Set<String> modified = status.getModified();
            Set<String> changed = status.getChanged();
            Set<String> untracked = status.getUntracked();
            Set<String> missing = status.getMissing();

            LOG.info("Modified files: " + modified);
            LOG.info("Changed files: " + changed);
            LOG.info("Untracked files: " + untracked);
            LOG.info("Missing files: " + missing);

            return status;
        } catch (Exception e) {
            LOG.error("Failed to check for modifications", e);
            throw e;
        }
    }

    /**
     * Like pull and push, fetches from origin with the configured user and password.
     */
    public FetchResult fetch() throws Exception {
        try {
            FetchResult result = git.fetch()
                    .setRemote(REMOTE_NAME)
                    .setCredentialsProvider(new UsernamePasswordCredentialsProvider(remoteUser, remotePassword))
                    .call();
            LOG.info("Fetch message: \n" + result.getMessages());
            return result;
        } catch (Exception e) {
            LOG.error("Failed to fetch", e);
            throw e;
        }
    }

    /**
     * Fetches from origin and merges into the current branch in one step; isSuccessful is only
     * logged, so an unsuccessful merge still returns normally with the result for the caller to
     * inspect.
     */
    public PullResult pull() throws Exception {
        try {
            LOG.info("Pull");
            PullCommand pullCommand = git.pull()
                    .setRemote(REMOTE_NAME)
                    .setCredentialsProvider(new UsernamePasswordCredentialsProvider(remoteUser, remotePassword));
            PullResult result = pullCommand.call();
            LOG.info("Pull isSuccessful " + result.isSuccessful());
            return result;
        } catch (Exception e) {
            LOG.error("Failed to pull", e);
            throw e;
        }
    }

    /**
     * addFilepattern(".") stages every new and modified file in the work tree before committing,
     * whatever path is given. With a non-empty path, setOnly limits the commit to that path;
     * otherwise everything staged is committed.
     */
    public RevCommit commit(String path,String comment) throws Exception {
        try {
            LOG.info("Commit");
            git.add().addFilepattern(".").call();
            CommitCommand commit = git.commit()
                    .setAuthor(new PersonIdent(remoteUser, remoteUserEmail))
                    .setCommitter(new PersonIdent(remoteUser, remoteUserEmail))
                    .setMessage(comment);
            if (path != null && !path.isEmpty()) commit.setOnly(path);
            RevCommit result = commit.call();
            LOG.info("Commit successful. Hash: " + result.getName());
            return result;
        } catch (Exception e) {
            LOG.error("Failed to commit", e);
            throw e;
        }
    }

    /**
     * The returned Iterable is walked once for logging and then returned; force lets the remote
     * accept a branch update that is not a fast-forward.
     */
    public Iterable<PushResult> push(boolean force) throws Exception {
        try {
            LOG.info("Push");
            PushCommand pushCommand = git.push()
                    .setRemote(REMOTE_NAME)
                    .setForce(force)
                    .setCredentialsProvider(new UsernamePasswordCredentialsProvider(remoteUser, remotePassword));
            Iterable<PushResult> result = pushCommand.call();
            Iterator<PushResult> iterator = result.iterator();
            LOG.info("Push message: \n");
            while (iterator.hasNext()) {
                PushResult pushResult = iterator.next();
                LOG.info(pushResult.getMessages() + "\n");
            }
            return result;
        } catch (Exception e) {
            LOG.error("Failed to push", e);
            throw e;
        }
    }

    /**
     * Creates the branch at the current HEAD without checking it out; switchBranch has to be
     * called to move onto it.
     */
    public Ref createBranch(String branch) throws Exception {
        try {
            Ref result = git.branchCreate().setName(branch).call();
            LOG.info("Branch created: " + result.getName());
            return result;
        } catch (Exception e) {
            LOG.error("Failed to create branch " + branch, e);
            throw e;
        }
    }

    /**
     * Checks out an existing branch by name and moves HEAD to it; if local changes conflict with
     * the target, JGit throws, and the exception is logged and rethrown.
     */
    public Ref switchBranch(String branch) throws Exception {
        try {
            Ref result = git.checkout().setName(branch).call();
            LOG.info("Branch switched: " + result.getName());
            return result;
        } catch (Exception e) {
            LOG.error("Failed to switch branch to " + branch, e);
            throw e;
        }
    }

    /**
     * The hash is resolved like any revision string, so an abbreviated hash or a ref name also
     * works. A string that cannot be resolved returns null without running the revert. A null or
     * empty hash includes no commit at all.
     */
    public RevCommit revert(String commitHash) throws Exception {
        try {
            RevertCommand command = git.revert();
            if (commitHash != null && !commitHash.isEmpty()) {
                ObjectId commitId = repo.resolve(commitHash);
                if (commitId == null) {
                    LOG.warn("Commit hash not found.");
                    return null;
                }
                RevCommit commitToRevert = repo.parseCommit(commitId);
                LOG.info("Reverting commit: " + commitToRevert.getShortMessage());
                command.include(commitToRevert);
            }
            RevCommit result = command.call();
            LOG.info("Reverted: \n" + result.getFullMessage());
            return result;
        } catch (Exception e) {
            LOG.error("Failed to revert commit", e);
            throw e;
        }
    }

    /**
     * The hard reset to HEAD drops all staged and unstaged changes to tracked files. The clean
     * that follows deletes untracked files and directories, and setIgnore(false) makes it delete
     * ignored files too. The returned Ref comes from the reset.
     */
    public Ref reset() throws Exception {
        try {
            Ref result = git.reset()
                    .setMode(ResetCommand.ResetType.HARD)
                    .setRef("HEAD")
                    .call();
            git.clean()
                    .setCleanDirectories(true)
                    .setIgnore(false)
                    .setDryRun(false)
                    .call();

            LOG.info("Reset: " + result.getName());
            return result;
        } catch (Exception e) {
            LOG.error("Failed to reset", e);
            throw e;
        }
    }

    /**
     * Without a commit, JGit compares the index with the working tree, so only unstaged changes
     * are listed; with one, that commit's tree is compared with the working tree. A non-empty path
     * limits the entries to that file or folder.
     */
    public List<DiffEntry> diff(String path, String commit) throws Exception {
        try {
            DiffCommand command = git.diff();

            if (path != null && !path.isEmpty()) {
                TreeFilter filter = PathFilter.create(path);
                command.setPathFilter(filter);
            }
            if (commit != null && !commit.isEmpty()) {
                ObjectId commitTree = repo.resolve(commit + "^{tree}");
                if (commitTree == null) {
                    throw new IllegalArgumentException("Commit not found: " + commit);
                }
                try (ObjectReader reader = repo.newObjectReader()) {
                    command.setOldTree(new CanonicalTreeParser(null, reader, commitTree));
                }
            }

            return command.call();
        } catch (Exception e) {
            LOG.error("Failed to calculate diff", e);
            throw e;
        }
    }

    /**
     * The forced checkout overwrites the selected files even when they have local changes. With a
     * commit, the files come from that commit; without one, no start point is set. A non-empty
     * path restores only that path; otherwise every path is restored. The status is read through
     * getResult after call.
     */
    public CheckoutResult restore(String commitHash, String path) throws Exception {
        try {
            LOG.info("Restore " + ((path != null && !path.isEmpty()) ? path : "all paths")
                    + " from " + ((commitHash != null && !commitHash.isEmpty()) ? commitHash : "HEAD"));

            CheckoutCommand command = git.checkout()
                    .setForced(true);

            if (commitHash != null && !commitHash.isEmpty()) {
                command.setStartPoint(commitHash);
            }

            if (path != null && !path.isEmpty()) {
                command.addPath(path);
            } else {
                command.setAllPaths(true);
            }

            command.call();
            CheckoutResult result = command.getResult();
            LOG.info("Restore status: " + result.getStatus());
            return result;
        } catch (Exception e) {
            LOG.error("Failed to restore", e);
            throw e;
        }
    }

    /**
     * Walks history from HEAD, limited to commits that touch path when one is given; the commits
     * are produced as the caller iterates.
     */
    public Iterable<RevCommit> showLog(String path) throws Exception {
        try {
            LogCommand command = git.log();
            if (path != null && !path.isEmpty()) {
                command.addPath(path);
            }
            return command.call();
        } catch (Exception e) {
            LOG.error("Failed to show log", e);
            throw e;
        }
    }

    /**
     * Produces a unified diff for one path between the HEAD tree and the working tree on disk, so
     * both staged and unstaged changes show up.
     */
    public String fileChanges(String path) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (DiffFormatter formatter = new DiffFormatter(out);
                 ObjectReader reader = repo.newObjectReader()) {
                formatter.setRepository(repo);
                formatter.setPathFilter(PathFilterGroup.createFromStrings(Collections.singleton(path)));

                CanonicalTreeParser oldTree = new CanonicalTreeParser();
                ObjectId headTree = repo.resolve("HEAD^{tree}");
                // Before the first commit, HEAD has no tree, so the old side stays an empty parser
                // and the file appears as wholly added.
                if (headTree != null) {
                    oldTree.reset(reader, headTree);
                }

                formatter.format(oldTree, new FileTreeIterator(repo));
            }
            // The formatter's bytes are decoded as UTF-8 into the returned text, which is also
            // logged in full.
            String diff = new String(out.toByteArray(), StandardCharsets.UTF_8);
            LOG.info("File changes for " + path + ":\n" + diff);
            return diff;
        } catch (Exception e) {
            LOG.error("Failed to get file changes for " + path, e);
            throw e;
        }
    }
}
