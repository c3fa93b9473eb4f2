/*
 * Counterpart of the local factory for remote repositories: createMBean returns null for any
 * runtime object, and createMBeans returns an immutable one-element list holding the injected
 * VCSRemoteRepositoryMBeanImpl.
 */
package ru.alrevia.platform.modules.version.control.management.impl;

import java.util.Collections;
import java.util.List;

import org.osgi.service.component.annotations.Reference;
import org.osgi.service.component.annotations.ReferenceCardinality;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.alrevia.platform.core.management.object.AlreviaRuntimeItemMBean;
import ru.alrevia.platform.core.management.object.AlreviaRuntimeObjectMBean;
import ru.alrevia.platform.core.management.object.factory.AbstractMBeanFactory;
import ru.alrevia.platform.objects.runtime.AlreviaRuntimeObject;

public class VCSRemoteRepositoryMBeanFactory extends AbstractMBeanFactory {

    private static final Logger log = LoggerFactory.getLogger(VCSRemoteRepositoryMBeanFactory.class);

    @Reference(cardinality = ReferenceCardinality.MANDATORY)
    VCSRemoteRepositoryMBeanImpl vcsRepositoryMBean;

    @Override
    public <T extends AlreviaRuntimeObjectMBean> T createMBean(
            AlreviaRuntimeObject alreviaRuntimeObject) {
        //do nothing
        return null;
    }

    @Override
    public List<? extends AlreviaRuntimeItemMBean> createMBeans() {
        // Every call returns the same instance, since the list wraps the one injected field.
        return Collections.singletonList(vcsRepositoryMBean);
    }
}
