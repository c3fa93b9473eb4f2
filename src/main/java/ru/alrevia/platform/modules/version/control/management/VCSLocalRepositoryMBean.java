/*
 * Management view of a local repository; its qualifier is the version-control qualifier with
 * repository_type set to this interface's REPOSITORY_TYPE value.
 */
package ru.alrevia.platform.modules.version.control.management;

import ru.alrevia.esb.platform.base.management.core.Qualifier;
import ru.alrevia.platform.core.management.object.AlreviaRuntimeObjectMBean;

public interface VCSLocalRepositoryMBean extends VCSRepositoryMBean, AlreviaRuntimeObjectMBean {
    String REPOSITORY_TYPE = "local";
    Qualifier Q_REPO = VCSRepositoryMBean.getQualifier(REPOSITORY_TYPE);
}
