/*
 * Supplies one local-repository MBean to the management framework rather than building MBeans per
 * runtime object: createMBean returns null for any object, and createMBeans returns a list holding
 * the injected instance.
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
import ru.alrevia.platform.modules.version.control.management.VCSLocalRepositoryMBean;
import ru.alrevia.platform.objects.runtime.AlreviaRuntimeObject;

public class VCSLocalRepositoryMBeanFactory extends AbstractMBeanFactory {

    private static final Logger log = LoggerFactory.getLogger(VCSLocalRepositoryMBeanFactory.class);

    /**
     * Mandatory, so this reference must be bound before the instance can appear in the list.
     */
    @Reference(cardinality = ReferenceCardinality.MANDATORY)
    VCSLocalRepositoryMBeanImpl<VCSLocalRepositoryMBean> vcsRepositoryMBean;

    @Override
    public <T extends AlreviaRuntimeObjectMBean> T createMBean(
            AlreviaRuntimeObject alreviaRuntimeObject) {
        //do nothing
        return null;
    }

    @Override
    public List<? extends AlreviaRuntimeItemMBean> createMBeans() {
        // Collections.singletonList is immutable and always holds exactly this one element.
        return Collections.singletonList(vcsRepositoryMBean);
    }
}
