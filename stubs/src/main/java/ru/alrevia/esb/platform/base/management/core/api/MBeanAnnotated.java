/*
 * Stand-in for the platform's management API: marks an MBean interface and says which of its
 * methods are exported to management clients.
 */
package ru.alrevia.esb.platform.base.management.core.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MBeanAnnotated {
    MBeanExportPolicy policy();
}
