/*
 * Four priority levels, declared in the order IMMEDIATE, HIGH, NORMAL, LOW, which fixes their
 * ordinals.
 */
package app.billing;

public enum Priority {
    IMMEDIATE,
    HIGH,
    NORMAL,
    LOW
}
