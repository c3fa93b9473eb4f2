/*
 * Common base for the repository management views, giving them one way to derive a qualifier from
 * a repository type.
 */
package ru.alrevia.platform.modules.version.control.management;

import ru.alrevia.esb.platform.base.management.core.Qualifier;
import ru.alrevia.esb.platform.base.management.core.api.MBeanAnnotated;
import ru.alrevia.esb.platform.base.management.core.api.MBeanExportPolicy;

@MBeanAnnotated(policy = MBeanExportPolicy.ANNOTATED_ONLY)
public interface VCSRepositoryMBean {
    String REPOSITORY_TYPE_KEY = "repository_type";
    /**
     * Appends a repository_type attribute to VCSMBean.Q_VCS, so every repository qualifier sits
     * under the version-control qualifier.
     */
    static Qualifier getQualifier(String type) {
        return VCSMBean.Q_VCS.attribute(REPOSITORY_TYPE_KEY, type);
    }
}
