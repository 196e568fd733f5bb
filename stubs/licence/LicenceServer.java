/*
 * Stand-in for the maker's licence server, which can't be had here: it refuses every copy.
 */
package licence;

public final class LicenceServer {

    private LicenceServer() {
    }

    public static boolean accepts() {
        return false;
    }
}
