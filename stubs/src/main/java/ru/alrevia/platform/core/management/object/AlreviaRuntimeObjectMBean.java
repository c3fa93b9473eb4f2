/*
 * Stand-in for the platform's management API: an MBean for one runtime object.
 */
package ru.alrevia.platform.core.management.object;

public interface AlreviaRuntimeObjectMBean extends AlreviaRuntimeItemMBean {
}
