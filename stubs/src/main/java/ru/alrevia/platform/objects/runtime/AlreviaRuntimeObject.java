/*
 * Stand-in for the platform's runtime object model: an object that management MBeans describe.
 */
package ru.alrevia.platform.objects.runtime;

public interface AlreviaRuntimeObject {
}
