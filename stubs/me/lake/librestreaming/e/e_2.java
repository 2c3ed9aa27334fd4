// Stand-in for librestreaming, kept under the shrunk names the app calls (me.lake.librestreaming.e.e_2): the library log switch.
// a(boolean) / b(boolean) turn logging on (debug and release log); a(b_2) sets the logger whose a / b / c / d
// take debug / info / warning / error lines.
package me.lake.librestreaming.e;

public class e_2 {
    private static boolean enabled;
    private static boolean releaseLog;
    private static b_2 logger;

    public interface b_2 {
        void a(String msg);

        void b(String msg);

        void c(String msg);

        void d(String msg);
    }

    public static void a(boolean enable) {
        enabled = enable;
    }

    public static void b(boolean enable) {
        releaseLog = enable;
    }

    public static void a(b_2 l) {
        logger = l;
    }

    static void log(String msg) {
        if (enabled && logger != null) {
            logger.b(msg);
        }
    }
}
