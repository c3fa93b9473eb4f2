/*
 * Every test gets a fresh temporary directory holding a bare origin.git on main, a second clone
 * named other whose main tracks origin/main and has pushed a.txt containing "one\n" as commit
 * "first", and a work repository set up through GitMBeanAdapter and then pulled, so work starts
 * clean at that commit. Tests change files in work with write, call one VCSMBeanImpl operation,
 * parse its JSON result with Gson, and check both the result and the files or refs on disk.
 * otherPushes plays the second developer, whose commits reach work only by pull and can make
 * work's push non-fast-forward.
 */
package ru.alrevia.platform.modules.version.control.management.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.errors.MissingObjectException;
import org.eclipse.jgit.junit.http.AppServer;
import org.eclipse.jgit.junit.http.SimpleHttpServer;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.transport.URIish;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.alrevia.platform.modules.version.control.management.git.GitMBeanAdapter;

/**
 * Calls each operation of VCSMBeanImpl on a GitMBeanAdapter wired in as the bundle wires it, on a
 * working repository cloned from a bare origin that a second clone, the other developer, also
 * pushes to.
 */
class VCSMBeanImplTest {

    /**
     * Untyped Gson parsing turns JSON objects into maps, arrays into lists and numbers into
     * Double, which is why tests compare list sizes and strings rather than numeric fields.
     */
    private static final Gson GSON = new Gson();
    private static final PersonIdent OTHER = new PersonIdent("other", "other@example.org");

    @TempDir
    Path temp;

    private Path work;
    private Git other;
    private VCSMBeanImpl vcs;

    @BeforeEach
    void setUp() throws Exception {
        // The bare origin is closed at once because only its path is used later; its initial
        // branch main matches the branch the clones push.
        Git.init().setBare(true).setInitialBranch("main").setDirectory(temp.resolve("origin.git").toFile()).call().close();
        other = Git.init().setInitialBranch("main").setDirectory(temp.resolve("other").toFile()).call();
        // other is made with init plus a remote rather than clone, so the upstream settings below
        // are written by hand.
        other.remoteAdd().setName("origin").setUri(new URIish(origin())).call();
        StoredConfig config = other.getRepository().getConfig();
        // With branch.main.remote and branch.main.merge set, pull and push called on other without
        // arguments use origin's main.
        config.setString("branch", "main", "remote", "origin");
        config.setString("branch", "main", "merge", "refs/heads/main");
        config.save();
        otherPushes("a.txt", "one\n", "first");

        work = temp.resolve("work");
        // Empty user and password here mean the adapter commits as "tester" with no password.
        vcs = start(work, origin(), "", "");
        // After this pull work holds commit "first" with a.txt "one\n", the baseline every test
        // assumes.
        vcs.pull();
    }

    @AfterEach
    void tearDown() {
        other.close();
    }

    private String origin() {
        return temp.resolve("origin.git").toUri().toString();
    }

    /**
     * Configures and initializes the adapter as the Activator does, and binds it to the MBean.
     */
    private static VCSMBeanImpl start(Path folder, String url, String user, String password) throws Exception {
        // The configuration setters run before init, with inited false, so init creates the
        // repository in the folder.
        GitMBeanAdapter adapter = new GitMBeanAdapter();
        adapter.setInited(false);
        adapter.setLocalFolder(folder.toString());
        adapter.setLocalBranchDefault("main");
        adapter.setRemoteUrl(url);
        // An empty user is replaced with "tester" so commits always carry an author name; the
        // email is fixed and checked in commitAllOrOnlyThePath.
        adapter.setRemoteUser(user.isEmpty() ? "tester" : user);
        adapter.setRemoteUserEmail("tester@example.org");
        adapter.setRemotePassword(password);
        adapter.init();
        VCSMBeanImpl vcs = new VCSMBeanImpl();
        // The field is assigned directly, doing in the test what the bundle's wiring does at
        // runtime.
        vcs.repositoryManager = adapter;
        return vcs;
    }

    /**
     * Writes the file in other's tree, stages it, commits it as OTHER and pushes to origin,
     * returning the new commit's hash.
     */
    private String otherPushes(String file, String text, String message) throws Exception {
        Files.writeString(temp.resolve("other").resolve(file), text);
        other.add().addFilepattern(file).call();
        String hash = other.commit().setAuthor(OTHER).setCommitter(OTHER).setMessage(message).call().getName();
        other.push().call();
        return hash;
    }

    private void write(String file, String text) throws Exception {
        Files.writeString(work.resolve(file), text);
    }

    private String read(String file) throws Exception {
        return Files.readString(work.resolve(file));
    }

    private static Map<?, ?> map(String json) {
        return GSON.fromJson(json, Map.class);
    }

    private static List<?> list(String json) {
        return GSON.fromJson(json, List.class);
    }

    /**
     * Opens its own Git handle each time and resolves HEAD to the full 40-digit commit id, closing
     * the handle before returning.
     */
    private String head() throws Exception {
        try (Git git = Git.open(work.toFile())) {
            return git.getRepository().resolve("HEAD").getName();
        }
    }

    @Test
    void addRemote() throws Exception {
        // fresh has an empty URL, so it has no remote until addRemote adds origin.
        VCSMBeanImpl fresh = start(temp.resolve("fresh"), "", "", "");
        Map<?, ?> remote = map(fresh.addRemote(origin()));
        assertEquals("origin", remote.get("name"));
        // The uri's path is compared as a File, so differences in how the file URI and the temp
        // path spell separators do not fail the test.
        assertEquals(temp.resolve("origin.git").toFile(),
                new File((String) ((Map<?, ?>) ((List<?>) remote.get("uris")).get(0)).get("path")));
    }

    @Test
    void fetchFromPasswordProtectedOrigin() throws Exception {
        // origin.git is served over HTTP by JGit's test server; the credentials in AppServer are
        // accepted and the wrong password is refused, as the two fetches show.
        try (Git served = Git.open(temp.resolve("origin.git").toFile())) {
            SimpleHttpServer server = new SimpleHttpServer(served.getRepository());
            server.start();
            try {
                URIish secure = server.getUri();
                VCSMBeanImpl withPassword = start(temp.resolve("secure"), secure.toString(), AppServer.username, AppServer.password);
                Map<?, ?> fetch = map(withPassword.fetch());
                Map<?, ?> update = (Map<?, ?>) ((List<?>) fetch.get("refUpdates")).get(0);
                assertEquals("refs/remotes/origin/main", update.get("localRef"));
                // The secure clone has never fetched, so its tracking ref refs/remotes/origin/main
                // is created and reported as NEW.
                assertEquals("NEW", update.get("result"));

                VCSMBeanImpl wrongPassword = start(temp.resolve("denied"), secure.toString(), AppServer.username, "wrong");
                assertThrows(Exception.class, wrongPassword::fetch);
            } finally {
                // Stopping in finally frees the server even when an assertion above fails.
                server.stop();
            }
        }
    }

    @Test
    void pull() throws Exception {
        // work has not committed since its last pull, so bringing in b.txt needs no merge commit
        // and the status is Fast-forward.
        otherPushes("b.txt", "two\n", "second");
        Map<?, ?> pull = map(vcs.pull());
        assertEquals(true, pull.get("successful"));
        assertEquals("Fast-forward", ((Map<?, ?>) pull.get("merge")).get("status"));
        assertEquals("two\n", read("b.txt"));
    }

    @Test
    void commitAllOrOnlyThePath() throws Exception {
        write("a.txt", "changed\n");
        write("b.txt", "new\n");
        Map<?, ?> onlyB = map(vcs.commit("b.txt", "only b"));
        assertEquals("only b", onlyB.get("message"));
        assertEquals("tester@example.org", onlyB.get("email"));
        // Everything was staged first, so the change left out of the commit stays staged.
        assertEquals(List.of("a.txt"), map(vcs.checkForModifications("")).get("changed"));

        // An empty path commits all remaining staged changes, and null at the next line is read as
        // the whole tree, just as the empty string is.
        map(vcs.commit("", "the rest"));
        assertEquals(true, map(vcs.checkForModifications(null)).get("clean"));
    }

    @Test
    void pushAndForcePush() throws Exception {
        write("a.txt", "mine\n");
        // The commit's hash is kept to check that origin's main moved to exactly this commit.
        String mine = (String) map(vcs.commit("", "mine")).get("hash");
        Map<?, ?> update = (Map<?, ?>) ((List<?>) map(vcs.push(false)).get("refUpdates")).get(0);
        assertEquals("OK", update.get("status"));
        assertEquals(mine, update.get("newObjectId"));

        // other first catches up to "mine" so its own push is a fast-forward; work then commits on
        // top of "mine", diverging from origin's "theirs".
        other.pull().call();
        otherPushes("a.txt", "theirs\n", "theirs");
        write("a.txt", "mine again\n");
        vcs.commit("", "mine again");
        update = (Map<?, ?>) ((List<?>) map(vcs.push(false)).get("refUpdates")).get(0);
        // The plain push is refused because origin's main is not an ancestor of work's HEAD;
        // push(true) overwrites it, dropping "theirs" from origin's main.
        assertEquals("REJECTED_NONFASTFORWARD", update.get("status"));
        update = (Map<?, ?>) ((List<?>) map(vcs.push(true)).get("refUpdates")).get(0);
        assertEquals("OK", update.get("status"));
        try (Git origin = Git.open(temp.resolve("origin.git").toFile())) {
            assertEquals(head(), origin.getRepository().resolve("main").getName());
        }
    }

    @Test
    void createBranchStaysOnTheCurrentOne() throws Exception {
        Map<?, ?> branch = map(vcs.createBranch("feature"));
        assertEquals("refs/heads/feature", branch.get("name"));
        // The new branch points at the current HEAD commit, while the checked-out branch stays
        // main.
        assertEquals(head(), branch.get("objectId"));
        try (Git git = Git.open(work.toFile())) {
            assertEquals("main", git.getRepository().getBranch());
        }
        // Creating a branch whose name already exists throws.
        assertThrows(Exception.class, () -> vcs.createBranch("feature"));
    }

    @Test
    void switchBranch() throws Exception {
        vcs.createBranch("feature");
        assertEquals("refs/heads/feature", map(vcs.switchBranch("feature")).get("name"));
        try (Git git = Git.open(work.toFile())) {
            assertEquals("feature", git.getRepository().getBranch());
        }
        // Switching to a branch that does not exist throws instead of creating it.
        assertThrows(Exception.class, () -> vcs.switchBranch("missing"));
    }

    @Test
    void revert() throws Exception {
        write("a.txt", "two\n");
        String hash = (String) map(vcs.commit("", "two")).get("hash");
        // A 7-character abbreviation of the hash is enough to name the commit to revert; the
        // revert restores a.txt to "one\n".
        Map<?, ?> revert = map(vcs.revert(hash.substring(0, 7)));
        assertTrue(((String) revert.get("message")).startsWith("Revert \"two\""));
        assertEquals("one\n", read("a.txt"));

        // A name that resolves to nothing gives an empty JSON object, while a full 40-digit id
        // that matches no object throws MissingObjectException.
        assertEquals(Map.of(), map(vcs.revert("no-such-ref")));
        assertThrows(MissingObjectException.class, () -> vcs.revert("0123456789abcdef0123456789abcdef01234567"));
    }

    @Test
    void resetDropsChangesAndUntrackedFiles() throws Exception {
        write("a.txt", "changed\n");
        write("untracked.txt", "x");
        Map<?, ?> reset = map(vcs.reset());
        // The result is the HEAD ref, whose leaf is refs/heads/main; the tracked edit is undone
        // and the untracked file deleted.
        assertEquals("HEAD", reset.get("name"));
        assertEquals("refs/heads/main", reset.get("leafName"));
        assertEquals("one\n", read("a.txt"));
        assertFalse(Files.exists(work.resolve("untracked.txt")));
    }

    @Test
    void checkForModificationsOfTreeOrPath() throws Exception {
        assertEquals(true, map(vcs.checkForModifications("")).get("clean"));
        write("a.txt", "changed\n");
        write("b.txt", "new\n");
        Map<?, ?> all = map(vcs.checkForModifications(""));
        assertEquals(false, all.get("clean"));
        assertEquals(List.of("a.txt"), all.get("modified"));
        assertEquals(List.of("b.txt"), all.get("untracked"));
        // With the path filter a.txt, the untracked b.txt is no longer listed.
        assertEquals(List.of(), map(vcs.checkForModifications("a.txt")).get("untracked"));
    }

    @Test
    void fileChanges() throws Exception {
        write("a.txt", "one\nadded\n");
        // The result is unified diff text with a/ and b/ prefixes, the appended line shown as
        // "+added".
        String diff = vcs.fileChanges("a.txt");
        assertTrue(diff.contains("--- a/a.txt"));
        assertTrue(diff.contains("\n+added\n"));
        // b.txt was never written in this test, and a path with no changes gives an empty string.
        assertEquals("", vcs.fileChanges("b.txt"));
    }

    @Test
    void showLogOfRepositoryOrPath() throws Exception {
        write("b.txt", "two\n");
        vcs.commit("", "add b");
        Map<?, ?> all = map(vcs.showLog(""));
        assertEquals("", all.get("path"));
        // The whole history has two commits, "first" and "add b", and the path filter keeps only
        // those touching a.txt.
        assertEquals(2, ((List<?>) all.get("commits")).size());
        List<?> ofA = (List<?>) map(vcs.showLog("a.txt")).get("commits");
        assertEquals(1, ofA.size());
        assertEquals("first", ((Map<?, ?>) ofA.get(0)).get("message"));
    }

    @Test
    void diffAgainstIndexOrCommit() throws Exception {
        String first = head();
        write("b.txt", "two\n");
        vcs.commit("", "add b");
        write("a.txt", "changed\n");

        // Empty path and commit compare the working tree with the index: b.txt is committed, so
        // only a.txt's unstaged edit appears, as MODIFY.
        List<?> unstaged = list(vcs.diff("", ""));
        assertEquals(1, unstaged.size());
        assertEquals("MODIFY", ((Map<?, ?>) unstaged.get(0)).get("changeType"));

        // Against commit first the result has two entries, b.txt added and a.txt's unstaged edit,
        // so the commit is compared with the working tree rather than with HEAD.
        List<?> sinceFirst = list(vcs.diff(null, first));
        assertEquals(2, sinceFirst.size());
        Map<?, ?> added = (Map<?, ?>) list(vcs.diff("b.txt", first)).get(0);
        assertEquals("ADD", added.get("changeType"));
        assertEquals("b.txt", added.get("newPath"));

        // A commit name that cannot be resolved throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> vcs.diff("", "no-such-commit"));
    }

    @Test
    void restoreFromCommitOrHead() throws Exception {
        String first = head();
        write("a.txt", "two\n");
        vcs.commit("", "two");
        write("a.txt", "scratch\n");

        // Empty source and path restore the whole tree from HEAD, undoing the scratch edit back to
        // the committed "two\n".
        Map<?, ?> restore = map(vcs.restore("", ""));
        assertEquals("HEAD", restore.get("source"));
        assertEquals("", restore.get("path"));
        assertEquals("two\n", read("a.txt"));

        // Restoring a.txt from commit first reports that commit as source and takes the file back
        // past the last commit to "one\n".
        restore = map(vcs.restore(first, "a.txt"));
        assertEquals(first, restore.get("source"));
        assertEquals("OK", restore.get("status"));
        assertEquals("one\n", read("a.txt"));
    }
}
