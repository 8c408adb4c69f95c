package unnamed;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import timber.log.Timber;

/**
 * Keeps one interstitial loaded. The callback given to showAd always runs: after the ad closes, when
 * it cannot show, or at once when none is loaded, because playback and navigation wait on it.
 */
public class InterstitialAdManager {

    private static InterstitialAdManager instance;
    private final String adUnitId;
    private Activity activity;
    private InterstitialAd interstitialAd;

    InterstitialAdManager(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    // Google's test interstitial unit; the app's own unit id is not in the code.
    public static synchronized InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager("ca-app-pub-3940256099942544/1033173712");
        }
        return instance;
    }

    public void loadAd(Activity activity) {
        this.activity = activity;
        InterstitialAd.load(activity, adUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
                Timber.tag("Interstitial").d("No ad loaded: %s", loadAdError.getMessage());
            }
        });
    }

    public void showAd(Runnable onDone) {
        InterstitialAd ad = interstitialAd;
        if (ad == null) {
            onDone.run();
            return;
        }
        // An ad shows once; the next one is loaded when it is gone.
        interstitialAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                onDone.run();
                loadAd(activity);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                onDone.run();
                loadAd(activity);
            }
        });
        ad.show(activity);
    }

    public void showAdIfAvailable(Runnable onDone) {
        showAd(onDone);
    }
}
