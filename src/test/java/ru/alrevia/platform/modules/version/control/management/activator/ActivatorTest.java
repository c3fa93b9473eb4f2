/*
 * Runs Activator.start against a mocked BundleContext whose bundle answers the tracker descriptor
 * with a file under target/generated and whose service lookups return a mocked ConfigRepository
 * and a real GitMBeanAdapter. Each test builds the settings, start has getConfig return them, and
 * the checks then read the inited flag from that same object, which the activator changed and
 * passed to update. The first test also inspects the repository created on disk and starts a
 * second time with the flag already true. The second test points the folder at a regular file so
 * initialization fails.
 */
package ru.alrevia.platform.modules.version.control.management.activator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.felix.utils.properties.TypedProperties;
import org.apache.karaf.config.core.ConfigRepository;
import org.eclipse.jgit.api.Git;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

import ru.alrevia.platform.modules.version.control.management.VCSConstants.Configuration;
import ru.alrevia.platform.modules.version.control.management.git.GitMBeanAdapter;
import ru.alrevia.platform.modules.version.control.management.git.RepositoryManager;

/**
 * Starts the Activator as the framework does, with the service tracker descriptor that the build
 * writes, a ConfigRepository holding the settings and the bundle's own GitMBeanAdapter.
 */
class ActivatorTest {

    @TempDir
    Path temp;

    /**
     * A new test instance, and so a new mock, is made for each test method, so update calls from
     * one test never count in another.
     */
    private final ConfigRepository configRepository = mock(ConfigRepository.class);

    private void start(TypedProperties config) throws Exception {
        // The stub is set again on every call, so a test can start twice with the same config
        // object and the second start sees whatever the first wrote into it.
        when(configRepository.getConfig(Configuration.PID)).thenReturn(config);
        BundleContext context = mock(BundleContext.class);
        Bundle bundle = mock(Bundle.class);
        // The resource name is built from the Activator's class name, so renaming or moving that
        // class changes which descriptor file is looked up.
        String descriptor = "OSGI-INF/karaf-tracker/" + Activator.class.getName();
        when(context.getBundle()).thenReturn(bundle);
        // The URL is relative to the working directory, for example
        // target/generated/karaf-tracker/OSGI-INF/karaf-tracker/ followed by the class name, so
        // the build must have generated that file before the test runs.
        when(bundle.getResource(descriptor))
                .thenReturn(new File("target/generated/karaf-tracker/" + descriptor).toURI().toURL());
        offer(context, ConfigRepository.class, configRepository);
        offer(context, RepositoryManager.class, new GitMBeanAdapter());
        new Activator().start(context);
    }

    /**
     * Each type gets exactly one reference, stubbed only for a lookup by class name with a null
     * filter, and getService on that reference returns the given instance.
     */
    private static <T> void offer(BundleContext context, Class<T> type, T service) throws Exception {
        // mock(ServiceReference.class) yields a raw type, hence the unchecked cast to
        // ServiceReference of T.
        @SuppressWarnings("unchecked")
        ServiceReference<T> reference = mock(ServiceReference.class);
        when(context.getServiceReferences(type.getName(), null)).thenReturn(new ServiceReference<?>[]{reference});
        when(context.getService(reference)).thenReturn(service);
    }

    /**
     * The flag is stored as the string "true" or "false", and the remote URL only has to be
     * recorded as origin's url, which the first test checks.
     */
    private TypedProperties settings(String folder, String inited) {
        TypedProperties config = new TypedProperties();
        config.put(Configuration.PROPERTY_INITED, inited);
        config.put(Configuration.PROPERTY_LOCAL_FOLDER, folder);
        config.put(Configuration.PROPERTY_LOCAL_BRANCH, "main");
        config.put(Configuration.PROPERTY_REMOTE_URL, temp.resolve("origin.git").toUri().toString());
        return config;
    }

    @Test
    void startCreatesTheRepositoryWithOriginAndStoresTheFlag() throws Exception {
        // The vcs folder does not exist before start; the Git.open below shows that the activator
        // created a repository there.
        String folder = temp.resolve("vcs").toString();
        TypedProperties config = settings(folder, "false");
        start(config);

        // update receives the very object that getConfig returned, so the flag asserted next is
        // read from the object the activator changed.
        verify(configRepository).update(Configuration.PID, config);
        assertEquals("true", config.get(Configuration.PROPERTY_INITED));
        try (Git git = Git.open(new File(folder))) {
            assertEquals("main", git.getRepository().getBranch());
            assertEquals(temp.resolve("origin.git").toUri().toString(),
                    git.getRepository().getConfig().getString("remote", "origin", "url"));
        }

        // The next start reads the flag and opens the same repository.
        Files.writeString(Path.of(folder, "kept.txt"), "kept");
        // Starting again with the flag now "true" must reuse the folder: kept.txt survives only if
        // the repository was opened and not recreated or emptied.
        start(config);
        assertEquals("true", config.get(Configuration.PROPERTY_INITED));
        assertTrue(Files.exists(Path.of(folder, "kept.txt")));
    }

    @Test
    void failedInitStoresFalse() throws Exception {
        // A regular file sits at the local folder path, so no repository can be created there;
        // update is still called, and the flag stays "false".
        Path file = Files.writeString(temp.resolve("not-a-folder"), "x");
        TypedProperties config = settings(file.toString(), "false");
        start(config);

        verify(configRepository).update(Configuration.PID, config);
        assertEquals("false", config.get(Configuration.PROPERTY_INITED));
    }
}
