/*
 * Management view of a remote repository; Q_REPO is built through VCSRepositoryMBean.getQualifier
 * from the REPOSITORY_TYPE declared here.
 */
package ru.alrevia.platform.modules.version.control.management;

import ru.alrevia.esb.platform.base.management.core.Qualifier;
import ru.alrevia.platform.core.management.object.AlreviaRuntimeObjectMBean;

public interface VCSRemoteRepositoryMBean extends VCSRepositoryMBean, AlreviaRuntimeObjectMBean {
    String REPOSITORY_TYPE = "remote";
    Qualifier Q_REPO = VCSRepositoryMBean.getQualifier(REPOSITORY_TYPE);
}
