/*
 * Stand-in for the platform's management API: the id and sub-qualifier value of a container MBean
 * class.
 */
package ru.alrevia.platform.core.management.object;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ContainerMBean {
    String id();

    String subQualifierValue();
}
