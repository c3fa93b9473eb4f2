/*
 * Stand-in for the platform's management API: base class of an MBean for one runtime object,
 * exposing the given management interface.
 */
package ru.alrevia.platform.core.management.object.factory;

import javax.management.NotCompliantMBeanException;

import ru.alrevia.platform.core.management.object.AlreviaRuntimeObjectMBean;
import ru.alrevia.platform.objects.runtime.AlreviaRuntimeObject;

public abstract class AbstractObjectMBean<T> extends AnnotatedMBean implements AlreviaRuntimeObjectMBean {

    protected AbstractObjectMBean(Class<? super T> mbeanInterface, AlreviaRuntimeObject alreviaRuntimeObject)
            throws NotCompliantMBeanException {
        super(mbeanInterface);
    }
}
