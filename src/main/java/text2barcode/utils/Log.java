package text2barcode.utils;

public final class Log {

    private Log() {
    }

    /**
     * One debug line on standard output, formatted only when args are given.
     */
    public static void d(String format, Object... args) {
        System.out.println(args.length == 0 ? format : String.format(format, args));
    }
}
