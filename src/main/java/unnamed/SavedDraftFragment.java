/*
 * Lists drafts saved in the re-edit content provider, newest first, and reopens the chosen one in
 * EditActivity. The drafts are read once in onCreate into the drafts list that CardAdapter
 * displays. A tap stores selectedDraft and goes through showAd, which shows a loaded interstitial
 * first; closing the ad leads to gotoEditScreen. A long-press style position callback confirms and
 * deletes the row from both the provider and the list. When SessionManager reports ad-free, no ads
 * are loaded and taps go straight to the editor.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.core.database.providers.BusinessCardContentProvider;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.optimumbrewlab.birthdayphotoeditor.R;
import com.ui.activity.EditActivity;

import java.util.ArrayList;

public final class SavedDraftFragment extends BaseFragment implements ProgressCapable {

    RelativeLayout emptyView;
    public static final int REQUEST_CODE_IMAGE = 223;
    public static final String TAG = "MyCollectionFragment";
    CardAdapter draftAdapter;
    /**
     * Shared with CardAdapter; positions passed back by the adapter index into this list.
     */
    ArrayList<JsonTemplate> drafts = new ArrayList<JsonTemplate>();


    JsonStorage reEditDAO;
    JsonTemplate selectedDraft;
    private RecyclerView listBgImg;

    /**
     * Never reassigned in this class, so every edit screen opens with the landscape orientation
     * constant.
     */
    private int ori_type = AppConstants.landscapeOrientation;

    private ProgressDialog progress;
    private AdManager advertiseHandler;
    private AdView mAdView;
    private JsonTemplate mJsonListObj;
    private InterstitialAd mInterstitialAd;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        advertiseHandler = new AdManager(getActivity());
        reEditDAO = new JsonStorage(getActivity());
        setToolbarTitle("Saved Draft");

        if (reEditDAO != null) {
            drafts.clear();
            // saved drafts, newest first
            ArrayList<JsonTemplate> savedList = new ArrayList<>();
            // Sorting by updated_time DESC puts the most recently changed draft at position 0.
            Cursor cursor = reEditDAO.contentResolver.query(BusinessCardContentProvider.RE_EDIT_CONTENT_URI, null, null, null, "updated_time DESC");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // Each row's json_data column is parsed back into a JsonTemplate, and the
                        // row id is kept so the draft can later be deleted or re-edited.
                        JsonTemplate jsonTemplate = new Gson().fromJson(cursor.getString(cursor.getColumnIndex("json_data")), JsonTemplate.class);
                        jsonTemplate.setReEdit_Id(cursor.getInt(cursor.getColumnIndex("id")));
                        savedList.add(jsonTemplate);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            // Filled into a local list first and copied in one step, so drafts holds only what
            // this query returned.
            drafts.addAll(savedList);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_cat_img_list, container, false);
        mAdView = (AdView) rootView.findViewById(R.id.adViewBanner);
        listBgImg = (RecyclerView) rootView.findViewById(R.id.listAllImgByCat);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.emptyView);
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so a banner loaded before the ad-free state became true is
        // hidden when the fragment returns.
        if (SessionManager.getInstance().isAdFree()) {
            mAdView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        listBgImg.setLayoutManager(layoutManager);
        draftAdapter = new CardAdapter(getActivity(), new GlideImageLoader(getActivity().getApplicationContext()), drafts);
        listBgImg.setAdapter(draftAdapter);
        // The adapter reports taps through accept(Object) and delete requests through accept(int);
        // accept(String) is not acted on.
        draftAdapter.clickListener = new ValueSink() {

            @Override
            public void accept(Object object) {

                try {

                    if (object != null && object instanceof JsonTemplate) {

                        JsonTemplate draft = (JsonTemplate) object;
                        if (draft != null) {
                            // The draft is remembered before showAd because opening the editor may
                            // wait for the interstitial to close.
                            selectedDraft = draft;
                            showAd();
                        }
                    }


                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void accept(String object) {

            }

            @Override
            public void accept(final int pos) {
                String strTitle = "Alert!!";
                String strMessage = "Are you sure you want to delete this card? ";
                String strPositiveButton = "Yes";
                String strNegativeButton = "No";
                final ConfirmDialog confirmDialog = ConfirmDialog.newInstance(strTitle, strMessage, strPositiveButton, strNegativeButton);

                confirmDialog.setDialogResultListener(new DialogResultListener() {
                    @Override
                    public void onResult(int resultCode) {
                        if (resultCode == DialogInterface.BUTTON_POSITIVE) {
                            if (drafts.get(pos) != null) {
                                JsonTemplate jsonObj = drafts.get(pos);
                                if (jsonObj != null) {
                                    int reEditId = jsonObj.getReEdit_Id();
                                    // Deletes the provider row by the stored re-edit id, then
                                    // removes the same position from drafts and notifies the
                                    // adapter so both stay aligned.
                                    reEditDAO.contentResolver.delete(BusinessCardContentProvider.RE_EDIT_CONTENT_URI, "id = " + reEditId, null);
                                    drafts.remove(pos);
                                    draftAdapter.notifyItemRemoved(pos);
                                    if(drafts.size() == 0){
                                        emptyView.setVisibility(View.VISIBLE);
                                    }else{
                                        emptyView.setVisibility(View.GONE);
                                    }

                                }
                            }
                        }
                    }
                });

                ConfirmDialog.show(confirmDialog, getActivity());
            }
        };

        if(drafts.size() == 0){
            emptyView.setVisibility(View.VISIBLE);
        }else{
            emptyView.setVisibility(View.GONE);
        }

        // Ad-free users get no banner and mInterstitialAd stays null, which showAd handles by
        // going straight to the editor.
        if (SessionManager.getInstance().isAdFree()) {
            return;
        }
        advertiseHandler.loadBannerAd(mAdView);
        mInterstitialAd = new InterstitialAd(getActivity());

        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad1_card_click));
        // Preloads an interstitial so the first draft tap can show it at once.
        loadInterstitialAd();

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Loads the next ad before opening the editor, so the following tap has one ready.
                loadInterstitialAd();
                gotoEditScreen();

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });

    }

    /**
     * Always ends in the editor: directly when ad-free or when no ad is loaded (starting a load
     * for next time), otherwise via onAdClosed after the ad is dismissed.
     */
    public void showAd() {
        if (SessionManager.getInstance().isAdFree()) {
            gotoEditScreen();
            return;
        }
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();

        } else {
            loadInterstitialAd();
            gotoEditScreen();
        }
    }

    final void loadInterstitialAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.loadAd(AdManager.buildAdRequest());
        }
    }

    /**
     * Packs the draft details into extras for EditActivity; the extra keys must match what that
     * activity reads.
     */
    private void openEditScreen(int offlineFlag, int catItemId, String data, String sampleImg, int reEdit_ID) {
        Intent intent = new Intent(getActivity(), EditActivity.class);
        intent.putExtra("orientation", ori_type);
        intent.putExtra("json_obj", data);
        intent.putExtra("is_offline", offlineFlag);
        intent.putExtra("json_id", catItemId);
        intent.putExtra("sample_img", sampleImg);
        intent.putExtra("re_edit_id", reEdit_ID);
        startActivity(intent);
    }

    public void gotoEditScreen() {
        if (selectedDraft != null) {
            // Offline drafts travel as full serialized JSON with their re-edit id (-1 if unset);
            // others send only their json id, empty data and -1.
            if (selectedDraft.getIsOffline() == 1) {
                String data = new Gson().toJson(selectedDraft, JsonTemplate.class);
                openEditScreen(1, 0, data, selectedDraft.getSampleImg(), selectedDraft.getReEdit_Id() != null ? selectedDraft.getReEdit_Id() : -1);
            } else {
                openEditScreen(0, selectedDraft.getJsonId(), "", selectedDraft.getSampleImg(), -1);
            }
        }
    }

    @Override
    public void showProgressBarWithoutHide() {
        if (progress == null) {
            progress = new ProgressDialog(getActivity());
            progress.setMessage(getString(R.string.please_wait));
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(true);
            progress.setCancelable(false);
            progress.show();
        } else if (!progress.isShowing()) {
            progress.show();
        }


    }

    @Override
    public void hideProgressBar() {
        if (progress != null) {
            progress.dismiss();
        }

    }
}
