/*
 * Stand-in for the platform's management API: the id of a factory and the runtime types it serves.
 */
package ru.alrevia.platform.core.management.object;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MBeanFactory {
    String id();

    String[] supportedTypes();
}
