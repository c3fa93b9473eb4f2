/*
 * JMX MBean for a remote repository object of runtime type alrevia.vcs.repository, registered under
 * sub-qualifier "remote" and reporting the repository qualifier Q_REPO of the remote view.
 */
package ru.alrevia.platform.modules.version.control.management.impl;

import javax.management.NotCompliantMBeanException;

import ru.alrevia.esb.platform.base.management.core.Qualifier;
import ru.alrevia.esb.platform.base.management.core.api.AlreviaRuntimeTyped;
import ru.alrevia.platform.core.management.object.ObjectMBean;
import ru.alrevia.platform.core.management.object.factory.AbstractObjectMBean;
import ru.alrevia.platform.modules.version.control.management.VCSRemoteRepositoryMBean;
import ru.alrevia.platform.objects.runtime.AlreviaRuntimeObject;

@AlreviaRuntimeTyped(name = "alrevia.vcs.repository")
@ObjectMBean(subQualifierName = "remote")
public class VCSRemoteRepositoryMBeanImpl<T extends VCSRemoteRepositoryMBean> extends AbstractObjectMBean<T> implements VCSRemoteRepositoryMBean {

    /**
     * Fixes the management interface to VCSRemoteRepositoryMBean for direct construction.
     */
    public VCSRemoteRepositoryMBeanImpl(AlreviaRuntimeObject alreviaRuntimeObject) throws NotCompliantMBeanException {
        super(VCSRemoteRepositoryMBean.class, alreviaRuntimeObject);
    }

    /**
     * For subclasses that supply a narrower MBean interface T.
     */
    protected VCSRemoteRepositoryMBeanImpl(Class<T> mbeanInterface, AlreviaRuntimeObject alreviaRuntimeObject) throws NotCompliantMBeanException {
        super(mbeanInterface, alreviaRuntimeObject);
    }

    @Override
    public Qualifier getJMXQualifier() {
        return Q_REPO;
    }
}
