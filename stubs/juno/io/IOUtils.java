/*
 * Stub: a small replacement of the maker's juno library, with only the members that this project
 * calls.
 */
package juno.io;

import java.io.ByteArrayOutputStream;

public final class IOUtils {

    private IOUtils() {
    }

    public static ByteArrayOutputStream arrayOutputStream() {
        return new ByteArrayOutputStream();
    }
}
