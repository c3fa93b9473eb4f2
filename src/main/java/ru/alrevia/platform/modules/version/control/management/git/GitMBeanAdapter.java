/*
 * Exposes a JGit-backed repository helper as RepositoryManager operations whose results are
 * returned as JSON strings. The configuration setters and init pass straight through to one
 * GitHelper held by this singleton component, so every caller shares its state. Each operation
 * calls the matching helper method, copies selected fields of the JGit result into an
 * insertion-ordered map or list, and serializes that with a shared Gson. addRemote serializes the
 * JGit object directly, and fileChanges returns the helper's text as is. Exceptions from the
 * helper are not caught and reach the caller.
 */
package ru.alrevia.platform.modules.version.control.management.git;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.api.CheckoutResult;
import org.eclipse.jgit.api.MergeResult;
import org.eclipse.jgit.api.PullResult;
import org.eclipse.jgit.api.RebaseResult;
import org.eclipse.jgit.api.Status;
import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.transport.FetchResult;
import org.eclipse.jgit.transport.PushResult;
import org.eclipse.jgit.transport.RemoteConfig;
import org.eclipse.jgit.transport.RemoteRefUpdate;
import org.eclipse.jgit.transport.TrackingRefUpdate;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.ServiceScope;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registered once and created at start-up, so the helper below is shared by every consumer of
 * RepositoryManager.
 */
@Component(service = RepositoryManager.class, scope = ServiceScope.SINGLETON, immediate = true)
public class GitMBeanAdapter implements RepositoryManager {

    private static final Logger LOG = LoggerFactory.getLogger(GitMBeanAdapter.class);
    /**
     * Gson instances are thread-safe, so one instance serves every result.
     */
    private static final Gson GSON = new Gson();

    /**
     * Created with the component; values passed through the setters live here and are what later
     * operations work with.
     */
    GitHelper helper = new GitHelper();

    /**
     * Setters forward the value unchanged, with no null or format checks in this class.
     */
    @Override
    public void setInited(boolean inited) {
        helper.setInited(inited);
    }

    @Override
    public void setLocalFolder(String relativePath) {
        helper.setLocalFolder(relativePath);
    }

    @Override
    public void setLocalBranchDefault(String branchName) {
        helper.setLocalBranchDefault(branchName);
    }

    @Override
    public void setRemoteUrl(String url) {
        helper.setRemoteUrl(url);
    }

    @Override
    public void setRemoteUser(String user) {
        helper.setRemoteUser(user);
    }

    @Override
    public void setRemoteUserEmail(String email) {
        helper.setRemoteUserEmail(email);
    }

    @Override
    public void setRemotePassword(String pass) {
        helper.setRemotePassword(pass);
    }

    @Override
    public boolean init() throws Exception {
        return helper.init();
    }

    /**
     * The JGit RemoteConfig is serialized reflectively by Gson, so the JSON shape follows that
     * class's fields rather than a fixed map.
     */
    @Override
    public String addRemote(String url) throws Exception {
        RemoteConfig result = helper.addRemote(url);
        return GSON.toJson(result);
    }

    /**
     * Reports whether the checked paths are clean and each path set of the Status.
     */
    @Override
    public String checkForModifications(String path) throws Exception {
        Status result = helper.checkForModifications(path);
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("clean", result.isClean());
        status.put("added", result.getAdded());
        status.put("changed", result.getChanged());
        status.put("removed", result.getRemoved());
        status.put("missing", result.getMissing());
        status.put("modified", result.getModified());
        status.put("untracked", result.getUntracked());
        status.put("conflicting", result.getConflicting());
        return GSON.toJson(status);
    }

    /**
     * Builds {uri, messages, refUpdates} with one entry per tracking ref the fetch updated; when
     * no tracking ref changed, refUpdates is an empty array.
     */
    @Override
    public String fetch() throws Exception {
        FetchResult result = helper.fetch();
        List<Map<String, Object>> refUpdates = new ArrayList<>();
        for (TrackingRefUpdate update : result.getTrackingRefUpdates()) {
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("localRef", update.getLocalName());
            entry.put("remoteRef", update.getRemoteName());
            // Enums and ids are turned into strings so the JSON holds their names rather than
            // Gson's reflective view of JGit objects.
            entry.put("result", String.valueOf(update.getResult()));
            entry.put("oldObjectId", ObjectId.toString(update.getOldObjectId()));
            entry.put("newObjectId", ObjectId.toString(update.getNewObjectId()));
            refUpdates.add(entry);
        }
        Map<String, Object> fetch = new LinkedHashMap<>();
        fetch.put("uri", result.getURI() == null ? null : result.getURI().toPrivateString());
        fetch.put("messages", result.getMessages());
        fetch.put("refUpdates", refUpdates);
        return GSON.toJson(fetch);
    }

    /**
     * Reports success plus a merge block and a rebase block, each added only when that JGit result
     * is non-null.
     */
    @Override
    public String pull() throws Exception {
        PullResult result = helper.pull();
        Map<String, Object> pull = new LinkedHashMap<>();
        pull.put("successful", result.isSuccessful());
        MergeResult merge = result.getMergeResult();
        if (merge != null) {
            Map<String, Object> mergeInfo = new LinkedHashMap<>();
            mergeInfo.put("status", String.valueOf(merge.getMergeStatus()));
            mergeInfo.put("conflicts", merge.getCheckoutConflicts());
            pull.put("merge", mergeInfo);
        }
        RebaseResult rebase = result.getRebaseResult();
        if (rebase != null) {
            Map<String, Object> rebaseInfo = new LinkedHashMap<>();
            rebaseInfo.put("status", String.valueOf(rebase.getStatus()));
            pull.put("rebase", rebaseInfo);
        }
        return GSON.toJson(pull);
    }

    @Override
    public String commit(String path, String comment) throws Exception {
        RevCommit result = helper.commit(path, comment);
        Map<String, Object> commit = new LinkedHashMap<>();
        commit.put("hash", result.getName());
        commit.put("author", result.getAuthorIdent().getName());
        commit.put("email", result.getAuthorIdent().getEmailAddress());
        // getCommitTime is in seconds, so it is scaled to milliseconds; the long literal keeps the
        // product exact, since 1,700,000,000 times 1000 would overflow an int. Date.toString then
        // formats in the JVM default time zone.
        commit.put("date", new Date(result.getCommitTime() * 1000L).toString());
        commit.put("message", result.getFullMessage());
        return GSON.toJson(commit);
    }

    /**
     * force is passed through unchanged; the remote ref updates of every push result are flattened
     * into one refUpdates array.
     */
    @Override
    public String push(boolean force) throws Exception {
        Iterable<PushResult> result = helper.push(force);
        List<Map<String, Object>> updates = new ArrayList<>();
        String messages = null;
        for (PushResult pushResult : result) {
            messages = pushResult.getMessages();
            for (RemoteRefUpdate update : pushResult.getRemoteUpdates()) {
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("remoteRef", update.getRemoteName());
                entry.put("srcRef", update.getSrcRef());
                entry.put("status", String.valueOf(update.getStatus()));
                entry.put("message", update.getMessage());
                entry.put("expectedOldObjectId", ObjectId.toString(update.getExpectedOldObjectId()));
                entry.put("newObjectId", ObjectId.toString(update.getNewObjectId()));
                updates.add(entry);
            }
        }
        Map<String, Object> push = new LinkedHashMap<>();
        push.put("messages", messages);
        push.put("refUpdates", updates);
        return GSON.toJson(push);
    }

    /**
     * Branch creation, switching and reset all report the resulting Ref through toRefInfo, so they
     * share one JSON shape.
     */
    @Override
    public String createBranch(String branch) throws Exception {
        Ref result = helper.createBranch(branch);
        return GSON.toJson(toRefInfo(result));
    }

    @Override
    public String switchBranch(String branch) throws Exception {
        Ref result = helper.switchBranch(branch);
        return GSON.toJson(toRefInfo(result));
    }

    /**
     * A null commit from the helper yields an empty JSON object {} rather than an error; unlike
     * commit, no email is included.
     */
    @Override
    public String revert(String commitHash) throws Exception {
        RevCommit result = helper.revert(commitHash);
        Map<String, Object> revert = new LinkedHashMap<>();
        if (result != null) {
            revert.put("hash", result.getName());
            revert.put("author", result.getAuthorIdent().getName());
            revert.put("date", new Date(result.getCommitTime() * 1000L).toString());
            revert.put("message", result.getFullMessage());
        }
        return GSON.toJson(revert);
    }

    @Override
    public String reset() throws Exception {
        Ref result = helper.reset();
        return GSON.toJson(toRefInfo(result));
    }

    /**
     * Only metadata of each changed file is reported: change type, old and new path and file
     * modes, not the changed lines.
     */
    @Override
    public String diff(String path, String commit) throws Exception {
        List<DiffEntry> result = helper.diff(path, commit);
        List<Map<String, Object>> entries = new ArrayList<>();
        for (DiffEntry diffEntry : result) {
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("changeType", String.valueOf(diffEntry.getChangeType()));
            entry.put("oldPath", diffEntry.getOldPath());
            entry.put("newPath", diffEntry.getNewPath());
            entry.put("oldMode", String.valueOf(diffEntry.getOldMode()));
            entry.put("newMode", String.valueOf(diffEntry.getNewMode()));
            entries.add(entry);
        }
        return GSON.toJson(entries);
    }

    /**
     * A null ref gives an empty map, serialized as {}. For a symbolic ref such as HEAD pointing at
     * refs/heads/main, getLeaf returns the target, so leafName and leafObjectId are added; a plain
     * branch ref is its own leaf and gets only name and objectId.
     */
    private Map<String, Object> toRefInfo(Ref ref) {
        Map<String, Object> info = new LinkedHashMap<>();
        if (ref != null) {
            info.put("name", ref.getName());
            info.put("objectId", ObjectId.toString(ref.getObjectId()));
            Ref leaf = ref.getLeaf();
            if (leaf != null && leaf != ref) {
                info.put("leafName", leaf.getName());
                info.put("leafObjectId", ObjectId.toString(leaf.getObjectId()));
            }
        }
        return info;
    }

    /**
     * Uses each commit's short message, whereas commit and revert report the full message.
     */
    @Override
    public String showLog(String path) throws Exception {
        Iterable<RevCommit> result = helper.showLog(path);
        List<Map<String, Object>> commits = new ArrayList<>();
        for (RevCommit commit : result) {
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("hash", commit.getName());
            entry.put("author", commit.getAuthorIdent().getName());
            entry.put("date", new Date(commit.getCommitTime() * 1000L).toString());
            entry.put("message", commit.getShortMessage());
            commits.add(entry);
        }
        Map<String, Object> log = new LinkedHashMap<>();
        // A null or empty path is reported as an empty string.
        log.put("path", path != null && !path.isEmpty() ? path : "");
        log.put("commits", commits);
        return GSON.toJson(log);
    }

    /**
     * Returns the helper's string unchanged, without passing it through Gson.
     */
    @Override
    public String fileChanges(String path) throws Exception {
        return helper.fileChanges(path);
    }

    /**
     * Reports the checkout status and the modified, removed, conflicting and undeleted path lists
     * of the CheckoutResult.
     */
    @Override
    public String restore(String commitHash, String path) throws Exception {
        CheckoutResult result = helper.restore(commitHash, path);
        Map<String, Object> restore = new LinkedHashMap<>();
        // HEAD is only the label written when no commit hash is given; which revision is restored
        // is decided by the helper.
        restore.put("source", commitHash != null && !commitHash.isEmpty() ? commitHash : "HEAD");
        restore.put("path", path != null && !path.isEmpty() ? path : "");
        restore.put("status", String.valueOf(result.getStatus()));
        restore.put("modified", result.getModifiedList());
        restore.put("removed", result.getRemovedList());
        restore.put("conflicts", result.getConflictList());
        restore.put("undeleted", result.getUndeletedList());
        return GSON.toJson(restore);
    }
}
