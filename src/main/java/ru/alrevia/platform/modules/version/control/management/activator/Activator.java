/*
 * When the bundle starts, reads the version-control settings from their configuration entry and
 * hands them to the tracked RepositoryManager. It then asks that manager to initialize the
 * repository and writes the outcome back as the inited flag. Both services must be available; if
 * either is missing, start ends without reading or writing the configuration.
 */
package ru.alrevia.platform.modules.version.control.management.activator;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.felix.utils.properties.TypedProperties;
import org.apache.karaf.config.core.ConfigRepository;
import org.apache.karaf.util.tracker.BaseActivator;
import org.apache.karaf.util.tracker.annotation.RequireService;
import org.apache.karaf.util.tracker.annotation.Services;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.alrevia.platform.modules.version.control.management.VCSConstants;
import ru.alrevia.platform.modules.version.control.management.git.RepositoryManager;

@Services(requires = {@RequireService(ConfigRepository.class), @RequireService(RepositoryManager.class)})
public class Activator extends BaseActivator {

    private static final Logger LOG  = LoggerFactory.getLogger(Activator.class);


    @Override
    protected void doStart() throws Exception {

        // getTrackedService yields null while the service is not yet available; both checks return
        // early, so the stored flag is left as it was.
        ConfigRepository configRepository = getTrackedService(ConfigRepository.class);
        if(configRepository == null) {
            LOG.debug("Version control management activation error configRepository == null");
            return;
        }

        RepositoryManager repositoryManager = getTrackedService(RepositoryManager.class);
        if(repositoryManager == null) {
            LOG.debug("Version control management activation error repositoryManager == null");
            return;
        }

        TypedProperties config = configRepository.getConfig(VCSConstants.Configuration.PID);
        boolean inited = false;
        try {
            repositoryManager.setInited(
                    (Boolean) ConvertUtils.convert(config.get(VCSConstants.Configuration.PROPERTY_INITED), Boolean.class)
            );
            // String.valueOf turns a missing key into the text "null" rather than a null
            // reference, so these setters always receive a non-null string.
            repositoryManager.setLocalFolder(String.valueOf(config.get(VCSConstants.Configuration.PROPERTY_LOCAL_FOLDER)));
            repositoryManager.setLocalBranchDefault(String.valueOf(config.get(VCSConstants.Configuration.PROPERTY_LOCAL_BRANCH)));
            repositoryManager.setRemoteUrl(String.valueOf(config.get(VCSConstants.Configuration.PROPERTY_REMOTE_URL)));
            repositoryManager.setRemoteUser(String.valueOf(config.get(VCSConstants.Configuration.PROPERTY_REMOTE_USER)));
            repositoryManager.setRemoteUserEmail(String.valueOf(config.get(VCSConstants.Configuration.PROPERTY_REMOTE_EMAIL)));
            repositoryManager.setRemotePassword(String.valueOf(config.get(VCSConstants.Configuration.PROPERTY_REMOTE_PASSWORD)));

            // inited stays false if any setter or init throws, because the exception is caught and
            // only logged.
            inited = repositoryManager.init();
        } catch (Exception e) {
            LOG.error("Version control management activation error", e);
        }
        // The flag is stored as text and saved even after a failure, so the value the next start
        // reads always reflects this attempt's outcome.
        config.put(VCSConstants.Configuration.PROPERTY_INITED, String.valueOf(inited));
        configRepository.update(VCSConstants.Configuration.PID, config);
    }
}
