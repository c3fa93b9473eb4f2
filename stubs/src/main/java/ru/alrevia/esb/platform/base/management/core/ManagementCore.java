/*
 * Stand-in for the platform's management API: holds the runtime qualifier that every management
 * object's JMX name starts from.
 */
package ru.alrevia.esb.platform.base.management.core;

public interface ManagementCore {
    Qualifier Q_RUNTIME = new Qualifier("alrevia:type=runtime");
}
