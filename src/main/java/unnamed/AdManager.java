/*
 * Loads banner ads into an AdView unless the session reports ad-free status, then shows the banner
 * with a randomly chosen entrance animation once it loads. The constructor copies the ad-free flag
 * from SessionManager into a static field that every instance shares, and loadBannerAd reads that
 * field to decide whether to request an ad at all. The load listener reads the session again, so a
 * purchase made after the request hides the banner instead of showing it. Each request comes from
 * buildAdRequest.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Random;

public final class AdManager {
    /**
     * Shared by all instances and reset by each constructor call, so the most recently built
     * AdManager decides; it stays false until one is built.
     */
    public static boolean isProPurchased;
    private Context context;

    public AdManager(Context context) {
        this.context = context;
        // Read only here, so later changes to the session are not seen until another AdManager is
        // built or the listener checks again.
        isProPurchased = SessionManager.getInstance().isAdFree();
    }

    /**
     * Builds a fresh request on each call, registering a fixed set of test device IDs so those
     * devices get test ads.
     */
    public static AdRequest buildAdRequest() {
        return new AdRequest.Builder()
            .addTestDevice("794FFAE8B0FDCE37B11FA39A2DFB8958").addTestDevice("3EC79687DCC37A3826EEE3589F4EEF8B").addTestDevice("D8616E5D824954B887665318AE63EE45").addTestDevice("7C318CE900FB6502FEA8853303D85A18").addTestDevice("ED8C2DCE7DDFF9E26AB404F277A99539").addTestDevice("3A8FEC9BB97E5EF6806CCA2ADEEFCF48").addTestDevice("26875A739E544899130F179D3CBD15FA").addTestDevice("D95A6237B324DB5C20C61DDC3B4BE486").addTestDevice("A7541596EDD712C7BCB8EC41DCC81F36").addTestDevice("332B0256B2C3BD89CCD458D2BB627487").addTestDevice("3977F52B4D215C2AFAFDC6CC86C42931").addTestDevice("ACD8AE2D52CA98FCDAAB7AAE20CF7F8D")
            .build();
    }

    public final void loadBannerAd(final AdView adView) {
        new StringBuilder("Has purchased pro? ").append(isProPurchased);
        if (!isProPurchased) {
            adView.loadAd(buildAdRequest());
            adView.setAdListener(new AdListener() {
                @Override
                public final void onAdLoaded() {
                    super.onAdLoaded();
                    // Reads the session directly rather than the static field, because the ad-free
                    // state may have changed while the ad was loading.
                    if (SessionManager.getInstance().isAdFree()) {
                        adView.setVisibility(View.GONE);
                        return;
                    }
                    adView.setVisibility(View.VISIBLE);
                    // Pick a random entrance animation for the banner
                    Techniques techniques = null;
                    int repeatCount = 0;
                    // The result is 1 to 8, and each value has a case; for example 5 picks Shake
                    // with a repeat count of 2.
                    switch (new Random().nextInt(8) + 1) {
                        case 1:
                            techniques = Techniques.Flash;
                            repeatCount = 1;
                            break;
                        case 2:
                            techniques = Techniques.FadeIn;
                            repeatCount = 2;
                            break;
                        case 3:
                            techniques = Techniques.Landing;
                            repeatCount = 1;
                            break;
                        case 4:
                            techniques = Techniques.FlipInX;
                            repeatCount = 1;
                            break;
                        case 5:
                            techniques = Techniques.Shake;
                            repeatCount = 2;
                            break;
                        case 6:
                            techniques = Techniques.BounceIn;
                            repeatCount = 2;
                            break;
                        case 7:
                            techniques = Techniques.RubberBand;
                            repeatCount = 2;
                            break;
                        case 8:
                            techniques = Techniques.StandUp;
                            repeatCount = 2;
                            break;
                    }
                    try {
                        // Only the unused default path would leave techniques null, so the check
                        // skips the animation in that case.
                        if (techniques != null) {
                            YoYo.with(techniques).duration(700L).repeat(repeatCount).playOn(adView);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                // These remaining callbacks only pass through to the default AdListener behaviour.
                @Override
                public final void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public final void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public final void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public final void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }
            });
        }
    }
}
