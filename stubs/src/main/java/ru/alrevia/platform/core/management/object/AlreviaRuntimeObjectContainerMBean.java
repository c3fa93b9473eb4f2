/*
 * Stand-in for the platform's management API: an MBean that groups other management objects
 * under its sub-qualifier.
 */
package ru.alrevia.platform.core.management.object;

public interface AlreviaRuntimeObjectContainerMBean extends AlreviaRuntimeItemMBean {
    String getJMXSubQualifier();
}
