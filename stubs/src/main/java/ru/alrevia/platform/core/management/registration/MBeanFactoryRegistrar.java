/*
 * Stand-in for the platform's part that publishes management objects: registers every item that
 * an AlreviaRuntimeObjectMBeanFactory service hands out from createMBeans with the MBeanServer,
 * under the object name of the item's JMX qualifier, and unregisters them when the factory goes.
 */
package ru.alrevia.platform.core.management.registration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;
import org.osgi.service.component.annotations.ReferenceCardinality;
import org.osgi.service.component.annotations.ReferencePolicy;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.alrevia.platform.core.management.object.AlreviaRuntimeItemMBean;
import ru.alrevia.platform.core.management.object.AlreviaRuntimeObjectMBeanFactory;

@Component(immediate = true)
public class MBeanFactoryRegistrar {

    private static final Logger LOG = LoggerFactory.getLogger(MBeanFactoryRegistrar.class);

    private final MBeanServer mbeanServer;
    private final Map<AlreviaRuntimeObjectMBeanFactory, List<ObjectName>> registered = new ConcurrentHashMap<>();

    @Activate
    public MBeanFactoryRegistrar(@Reference MBeanServer mbeanServer) {
        this.mbeanServer = mbeanServer;
    }

    @Reference(cardinality = ReferenceCardinality.MULTIPLE, policy = ReferencePolicy.DYNAMIC)
    void addFactory(AlreviaRuntimeObjectMBeanFactory factory) {
        List<ObjectName> names = new ArrayList<>();
        for (AlreviaRuntimeItemMBean item : factory.createMBeans()) {
            try {
                ObjectName name = new ObjectName(item.getJMXQualifier().getValue());
                mbeanServer.registerMBean(item, name);
                names.add(name);
                LOG.info("Registered MBean " + name);
            } catch (Exception e) {
                LOG.error("Failed to register MBean of " + factory.getClass().getName(), e);
            }
        }
        registered.put(factory, names);
    }

    void removeFactory(AlreviaRuntimeObjectMBeanFactory factory) {
        List<ObjectName> names = registered.remove(factory);
        if (names == null) {
            return;
        }
        for (ObjectName name : names) {
            try {
                mbeanServer.unregisterMBean(name);
                LOG.info("Unregistered MBean " + name);
            } catch (Exception e) {
                LOG.warn("Failed to unregister MBean " + name, e);
            }
        }
    }
}
