/*
 * Offers the ad-free upgrade. The billing helper is set up when the fragment is created and
 * disposed when it is destroyed. A buy tap checks the inventory, and the ad-free flag in
 * SessionManager is set from whether the ad-free purchase is owned.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.optimumbrewlab.birthdayphotoeditor.R;

/**
 * The premium offer. Buying asks the billing helper for the ad-free purchase; only a purchase it
 * reports makes the user ad-free.
 */
public final class PremiumFragment extends BaseFragment implements View.OnClickListener {
    private IabHelper billingHelper;
    private boolean billingReady;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle("Go Premium");
        // The key comes from the string resource PaymentKey.
        billingHelper = new IabHelper(getActivity(), getString(R.string.PaymentKey));
        billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                // Setup is asynchronous, so billingReady stays false until it succeeds, and taps
                // before then get the unavailable toast.
                billingReady = result.isSuccess();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_premium, container, false);
        view.findViewById(R.id.btnBuy).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        if (!billingReady) {
            Toast.makeText(getActivity(), "Purchase is not available.", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            billingHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                    // A failed query counts as not paid, so it also writes false to the ad-free
                    // flag.
                    boolean paid = result.isSuccess() && inventory.getPurchase(getString(R.string.PURCHASE_ID_AD_FREE)) != null;
                    SessionManager.getInstance().setAdFree(paid);
                    Toast.makeText(getActivity(), paid ? "Thank you, ads are removed." : "Purchase is not available.", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        billingHelper.dispose();
    }
}
