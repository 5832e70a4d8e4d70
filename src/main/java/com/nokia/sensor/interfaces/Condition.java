package com.nokia.sensor.interfaces;

public interface Condition {
    /**
     * These short codes name the comparison a condition applies to a value.
     */
    public static final String OP_LESS_THAN = "lt";

    public static final String OP_GREATER_THAN = "gt";

    public static final String OP_LESS_THAN_OR_EQUALS = "le";

    public static final String OP_GREATER_THAN_OR_EQUALS = "ge";

    /**
     * Equality test, used alongside the four ordering operators above.
     */
    public static final String OP_EQUALS = "eq";

    /**
     * Tests against this Condition with <code>value</code>.
     *
     * @param value
     *            the number to test against
     * @return true if the <code>value</code> is compatible.
     */
    boolean isMet(double value);

    /**
     * Checks if the given value is valid based on this condition.
     *
     * @param value
     * the value to compare
     * @return true if the given <code>value</code> is valid based on this Condition.
     */
    boolean isMet(Object value);
}
