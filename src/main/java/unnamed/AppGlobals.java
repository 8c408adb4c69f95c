package unnamed;

/**
 * Connectivity as NetworkChangeWorker last found it.
 */
public final class AppGlobals {
    public static boolean isNetworkAvailable;
}
