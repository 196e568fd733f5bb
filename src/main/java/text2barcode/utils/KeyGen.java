package text2barcode.utils;

import licence.LicenceServer;

/**
 * The licence check: printing to the whole printer list is for copies that the maker's licence
 * service accepts.
 */
public final class KeyGen {
    private static final KeyGen instance = new KeyGen();

    private KeyGen() {
    }

    public static KeyGen get() {
        return instance;
    }

    public boolean canTry() {
        return LicenceServer.accepts();
    }
}
