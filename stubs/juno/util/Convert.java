/*
 * Stub: a small replacement of the maker's juno library, with only the members that this project
 * calls.
 */
package juno.util;

public final class Convert {

    private Convert() {
    }

    public static int toInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * "true" or "false" in any case, else defaultValue.
     */
    public static boolean toBool(String value, boolean defaultValue) {
        if ("true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value)) {
            return false;
        }
        return defaultValue;
    }
}
