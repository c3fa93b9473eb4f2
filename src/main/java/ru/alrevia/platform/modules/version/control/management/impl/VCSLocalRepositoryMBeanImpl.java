/*
 * JMX MBean for a local repository object of runtime type alrevia.vcs.repository, registered under
 * sub-qualifier "local" and reporting the repository qualifier Q_REPO.
 */
package ru.alrevia.platform.modules.version.control.management.impl;

import javax.management.NotCompliantMBeanException;

import ru.alrevia.esb.platform.base.management.core.Qualifier;
import ru.alrevia.esb.platform.base.management.core.api.AlreviaRuntimeTyped;
import ru.alrevia.platform.core.management.object.ObjectMBean;
import ru.alrevia.platform.core.management.object.factory.AbstractObjectMBean;
import ru.alrevia.platform.modules.version.control.management.VCSLocalRepositoryMBean;
import ru.alrevia.platform.objects.runtime.AlreviaRuntimeObject;

@AlreviaRuntimeTyped(name = "alrevia.vcs.repository")
@ObjectMBean(subQualifierName = "local")
public class VCSLocalRepositoryMBeanImpl<T extends VCSLocalRepositoryMBean> extends AbstractObjectMBean<T> implements VCSLocalRepositoryMBean {

    /**
     * Fixes the management interface to VCSLocalRepositoryMBean; any NotCompliantMBeanException
     * from the superclass constructor is passed on.
     */
    public VCSLocalRepositoryMBeanImpl(AlreviaRuntimeObject alreviaRuntimeObject) throws NotCompliantMBeanException {
        super(VCSLocalRepositoryMBean.class, alreviaRuntimeObject);
    }

    /**
     * Lets subclasses register under a narrower MBean interface bound by T.
     */
    protected VCSLocalRepositoryMBeanImpl(Class<T> mbeanInterface, AlreviaRuntimeObject alreviaRuntimeObject) throws NotCompliantMBeanException {
        super(mbeanInterface, alreviaRuntimeObject);
    }

    @Override
    public Qualifier getJMXQualifier() {
        return Q_REPO;
    }
}
