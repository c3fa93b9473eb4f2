/*
 * Stand-in for the platform's management API: a StandardMBean whose interface, when marked
 * MBeanAnnotated with ANNOTATED_ONLY, shows management clients only the methods marked Operation,
 * with the descriptions and parameter names that the annotations give.
 */
package ru.alrevia.platform.core.management.object.factory;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.NotCompliantMBeanException;
import javax.management.StandardMBean;

import ru.alrevia.esb.platform.base.management.core.api.MBeanAnnotated;
import ru.alrevia.esb.platform.base.management.core.api.MBeanExportPolicy;
import ru.alrevia.esb.platform.base.management.core.api.Operation;
import ru.alrevia.esb.platform.base.management.core.api.Parameter;

abstract class AnnotatedMBean extends StandardMBean {

    AnnotatedMBean(Class<?> mbeanInterface) throws NotCompliantMBeanException {
        super(mbeanInterface);
    }

    @Override
    public MBeanInfo getMBeanInfo() {
        MBeanInfo info = super.getMBeanInfo();
        MBeanAnnotated annotated = getMBeanInterface().getAnnotation(MBeanAnnotated.class);
        if (annotated == null || annotated.policy() != MBeanExportPolicy.ANNOTATED_ONLY) {
            return info;
        }
        List<MBeanOperationInfo> operations = new ArrayList<>();
        for (Method method : getMBeanInterface().getMethods()) {
            Operation operation = method.getAnnotation(Operation.class);
            if (operation == null) {
                continue;
            }
            java.lang.reflect.Parameter[] parameters = method.getParameters();
            MBeanParameterInfo[] signature = new MBeanParameterInfo[parameters.length];
            for (int i = 0; i < parameters.length; i++) {
                Parameter parameter = parameters[i].getAnnotation(Parameter.class);
                signature[i] = new MBeanParameterInfo(parameter != null ? parameter.name() : "p" + (i + 1),
                        parameters[i].getType().getName(), parameter != null ? parameter.desc() : "");
            }
            operations.add(new MBeanOperationInfo(method.getName(), operation.desc(), signature,
                    method.getReturnType().getName(), MBeanOperationInfo.UNKNOWN));
        }
        operations.sort((a, b) -> a.getName().compareTo(b.getName()));
        return new MBeanInfo(info.getClassName(), info.getDescription(), new MBeanAttributeInfo[0],
                info.getConstructors(), operations.toArray(new MBeanOperationInfo[0]), info.getNotifications());
    }
}
