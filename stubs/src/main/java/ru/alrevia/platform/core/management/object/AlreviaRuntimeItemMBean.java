/*
 * Stand-in for the platform's management API: anything a factory hands out to be registered with
 * the MBeanServer, under the object name of its JMX qualifier.
 */
package ru.alrevia.platform.core.management.object;

import ru.alrevia.esb.platform.base.management.core.Qualifier;

public interface AlreviaRuntimeItemMBean {
    Qualifier getJMXQualifier();
}
