/*
 * Holds the configuration PID and the property keys for the version-control settings, which are
 * read when the bundle starts and under which the initialization flag is written back.
 */
package ru.alrevia.platform.modules.version.control.management;

public interface VCSConstants {
    interface Configuration {
        String PID = "ru.alrevia.version.control";
        String PROPERTY_INITED = "repository.inited";
        String PROPERTY_LOCAL_FOLDER = "repository.local.folder";
        String PROPERTY_LOCAL_BRANCH = "repository.local.branch.default";
        String PROPERTY_REMOTE_URL = "repository.remote.url";
        String PROPERTY_REMOTE_USER = "repository.remote.user";
        String PROPERTY_REMOTE_EMAIL = "repository.remote.user.email";
        String PROPERTY_REMOTE_PASSWORD = "repository.remote.user.password";
    }
}
