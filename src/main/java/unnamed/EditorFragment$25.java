package unnamed;

import com.google.android.gms.ads.AdListener;

/**
 * Interstitial listener for the editor. Closing the ad loads the next one and then saves the
 * collage.
 */
final class EditorFragment$25 extends AdListener {
    final EditorFragment editorFragment;

    EditorFragment$25(EditorFragment editorFragment) {
        super();
        this.editorFragment = editorFragment;
    }

    @Override
    public final void onAdClosed() {
        super.onAdClosed();
        // Loaded before saving, so a fresh ad is ready for the next save; an interstitial shows
        // only once.
        editorFragment.loadInterstitialAd();
        editorFragment.saveCollage();
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
    }

    @Override
    public final void onAdLeftApplication() {
        super.onAdLeftApplication();
    }

    @Override
    public final void onAdLoaded() {
        super.onAdLoaded();
    }

    @Override
    public final void onAdOpened() {
        super.onAdOpened();
    }
}
