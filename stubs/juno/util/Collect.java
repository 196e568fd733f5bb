/*
 * Stub: a small replacement of the maker's juno library, with only the members that this project
 * calls.
 */
package juno.util;

public final class Collect {

    private Collect() {
    }

    /**
     * The element at index, or null past either end.
     */
    public static <T> T get(T[] array, int index) {
        return index >= 0 && index < array.length ? array[index] : null;
    }
}
