/*
 * Stand-in for the platform's management API: a JMX object name built up one key property at a
 * time. Each step appends a separator and key=value, so every value is a valid ObjectName.
 */
package ru.alrevia.esb.platform.base.management.core;

public final class Qualifier {
    private static final char SEPARATOR = ',';

    private final String value;

    Qualifier(String value) {
        this.value = value;
    }

    public Qualifier qualifier(String key, String value) {
        return new Qualifier(this.value + SEPARATOR + key + '=' + value);
    }

    public Qualifier attribute(String key, String value) {
        return qualifier(key, value);
    }

    public String getValue() {
        return value;
    }
}
