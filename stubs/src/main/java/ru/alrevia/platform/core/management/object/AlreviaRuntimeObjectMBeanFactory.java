/*
 * Stand-in for the platform's management API: the service through which a bundle hands its MBeans
 * to the platform, which registers every item of createMBeans with the MBeanServer.
 */
package ru.alrevia.platform.core.management.object;

import java.util.List;

import ru.alrevia.platform.objects.runtime.AlreviaRuntimeObject;

public interface AlreviaRuntimeObjectMBeanFactory {
    <T extends AlreviaRuntimeObjectMBean> T createMBean(AlreviaRuntimeObject alreviaRuntimeObject);

    List<? extends AlreviaRuntimeItemMBean> createMBeans();
}
