/*
 * Factory registered as an AlreviaRuntimeObjectMBeanFactory with id vcs-factory for type
 * alrevia.vcs.repository. It creates nothing per object; the only MBean it hands out is the
 * injected VCSMBeanImpl container, returned from createMBeans as a one-element list.
 */
package ru.alrevia.platform.modules.version.control.management.impl;

import java.util.Collections;
import java.util.List;

import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;
import org.osgi.service.component.annotations.ReferenceCardinality;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.alrevia.platform.core.management.object.AlreviaRuntimeItemMBean;
import ru.alrevia.platform.core.management.object.AlreviaRuntimeObjectMBean;
import ru.alrevia.platform.core.management.object.AlreviaRuntimeObjectMBeanFactory;
import ru.alrevia.platform.core.management.object.MBeanFactory;
import ru.alrevia.platform.core.management.object.factory.AbstractMBeanFactory;
import ru.alrevia.platform.objects.runtime.AlreviaRuntimeObject;

@MBeanFactory(id = "vcs-factory", supportedTypes = "alrevia.vcs.repository")
@Component(service = AlreviaRuntimeObjectMBeanFactory.class, immediate = true)
public class VCSMBeanFactory extends AbstractMBeanFactory {
    private static final Logger log = LoggerFactory.getLogger(VCSMBeanFactory.class);

    /**
     * The singleton VCSMBeanImpl component; as a mandatory reference, this factory is activated
     * only once that component is available.
     */
    @Reference(cardinality = ReferenceCardinality.MANDATORY)
    VCSMBeanImpl vcsMBean;

    @Override
    public <T extends AlreviaRuntimeObjectMBean> T createMBean(AlreviaRuntimeObject alreviaRuntimeObject) {
        // Null for every runtime object, so no per-object MBeans are produced here.
        return null;
    }

    @Override
    public List<? extends AlreviaRuntimeItemMBean> createMBeans() {
        return Collections.singletonList(vcsMBean);
    }
}
