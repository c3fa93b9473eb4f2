/*
 * Stand-in for the platform's management API: base class of a container MBean, exposing the given
 * management interface.
 */
package ru.alrevia.platform.core.management.object.factory;

import javax.management.NotCompliantMBeanException;

import ru.alrevia.platform.core.management.object.AlreviaRuntimeObjectContainerMBean;

public abstract class AbstractObjectContainerMBean<T> extends AnnotatedMBean implements AlreviaRuntimeObjectContainerMBean {

    protected AbstractObjectContainerMBean(Class<? super T> mbeanInterface) throws NotCompliantMBeanException {
        super(mbeanInterface);
    }
}
