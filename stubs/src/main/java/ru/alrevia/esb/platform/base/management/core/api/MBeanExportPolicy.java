/*
 * Stand-in for the platform's management API: ANNOTATED_ONLY exports only the methods marked
 * with Operation.
 */
package ru.alrevia.esb.platform.base.management.core.api;

public enum MBeanExportPolicy {
    ANNOTATED_ONLY
}
