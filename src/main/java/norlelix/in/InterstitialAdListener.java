package norlelix.in;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Listener that shows the interstitial ad once it is loaded.
 */
class InterstitialAdListener extends AdListener {
    private final InterstitialAd interstitialAd;
    final MainActivity activity;

    InterstitialAdListener(MainActivity paramMainActivity, InterstitialAd paramInterstitialAd) {
        this.activity = paramMainActivity;
        this.interstitialAd = paramInterstitialAd;
    }

    /**
     * A failed load is ignored. There is no retry, so no ad appears.
     */
    @Override
    public void onAdFailedToLoad(int i) {
        // Ad failed to load
    }

    @Override
    public void onAdLoaded() {
        // The ad is shown as soon as loading completes, with no further condition.
        interstitialAd.show();
    }
}
