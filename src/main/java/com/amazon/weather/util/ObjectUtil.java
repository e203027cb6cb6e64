package com.amazon.weather.util;

/**
 * Utility class to provide <code>null</code> safe functions for objects.
 */
public class ObjectUtil {

    private ObjectUtil() {
    }

    /**
     * Method used to determine if two objects are equal. Handles <code>null</code> values.
     *
     * @param lhs
     *            - the left-hand side of the equals.
     * @param rhs
     *            - the right-hand side of the equals.
     * @return true if the two objects are equal; false otherwise.
     */
    public static boolean nullSafeEquals(Object lhs, Object rhs) {
        // Two nulls are equal. Null against non-null is false, and equals() is only called on a
        // non-null lhs.
        return ((lhs == rhs) || ((lhs != null) && lhs.equals(rhs)));
    }

    /**
     * Method used to determine the hash code of an object. Handles null values.
     *
     * @param obj
     *            - the object whose hash code is to be generated.
     * @return The hash code of the provided object.
     */
    public static int nullSafeHashCode(Object obj) {
        // Null hashes to 0, the same as java.util.Objects.hashCode().
        return ((obj != null) ? obj.hashCode() : 0);
    }

    /**
     * Method to generate a string of an object. Handles null values.
     *
     * @param obj
     *            - the object used for creating a string representation of the object.
     * @return A string representing the object.
     */
    public static String nullSafeToString(Object obj) {
        // Null gives the literal "null", the same as String.valueOf().
        return ((obj != null) ? obj.toString() : "null");
    }
}
