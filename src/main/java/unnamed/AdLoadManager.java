package unnamed;

/**
 * The second full-screen ad slot (before the sleep timer), with the same always-run callback.
 */
public final class AdLoadManager extends InterstitialAdManager {

    private static AdLoadManager instance;

    private AdLoadManager(String adUnitId) {
        super(adUnitId);
    }

    // Google's test interstitial video unit; the app's own unit id is not in the code.
    public static synchronized AdLoadManager getInstance() {
        if (instance == null) {
            instance = new AdLoadManager("ca-app-pub-3940256099942544/8691691433");
        }
        return instance;
    }
}
