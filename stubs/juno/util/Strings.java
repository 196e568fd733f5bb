/*
 * Stub: a small replacement of the maker's juno library, with only the members that this project
 * calls.
 */
package juno.util;

public final class Strings {

    private Strings() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /**
     * The text between the first start and the next end after it, or "" when either is missing.
     */
    public static String subStr(String text, String start, String end) {
        int i = text.indexOf(start);
        if (i < 0) {
            return "";
        }
        i += start.length();
        int j = text.indexOf(end, i);
        return j < 0 ? "" : text.substring(i, j);
    }
}
