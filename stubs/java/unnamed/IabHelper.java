// Stand-in for the unavailable in-app billing helper: setup succeeds and the inventory holds no purchase (unpaid).
package unnamed;

import android.content.Context;

public class IabHelper {
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
    }

    public static class IabAsyncInProgressException extends Exception {
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    /**
     * This stub calls the listener at once, on the caller's thread, always with response 0
     * (success); the sample billing helper binds to the Play billing service and reports later.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
    }

    /**
     * This stub answers at once with an empty inventory and checks no setup, whereas the sample
     * helper queries on a background thread and throws IllegalStateException before setup is done.
     */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), new Inventory());
    }

    public void dispose() {
    }
}
