/*
 * Stand-in for the platform's management API: base class of the MBean factories that bundles
 * publish as AlreviaRuntimeObjectMBeanFactory services.
 */
package ru.alrevia.platform.core.management.object.factory;

import ru.alrevia.platform.core.management.object.AlreviaRuntimeObjectMBeanFactory;

public abstract class AbstractMBeanFactory implements AlreviaRuntimeObjectMBeanFactory {
}
