/*
 * Lists card templates in a vertical RecyclerView and opens the chosen one directly, after an
 * interstitial ad, or by sending the user to the premium screen. The arguments from newInstance
 * choose the source in onCreate. Catalog mode merges stored cards for the catalog with templates
 * parsed from a JSON string. Featured mode uses stored featured cards and falls back to the second
 * category in category.json. The cards list is shared with CardAdapter, so refilling it and
 * calling notifyDataSetChanged, as setUserVisibleHint does, updates the screen in place.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.optimumbrewlab.birthdayphotoeditor.R;
import com.ui.activity.BaseFragmentActivity;
import com.ui.activity.BusinessCardMainActivity;
import com.ui.activity.EditActivity;

import java.util.ArrayList;

public final class ImageListFragment extends Fragment {
    /**
     * Set on every tap on a template, before the free check, so it also holds premium cards the
     * user could not open.
     */
    public JsonTemplate selectedCard;
    private CardAdapter adapter;
    /**
     * Passed to the adapter by reference, so it must be changed in place rather than replaced for
     * the list on screen to follow.
     */
    private ArrayList<JsonTemplate> cards = new ArrayList<>();
    private ResolverHolder configStore;
    private int isFeatured;
    private int orientation = AppConstants.landscapeOrientation;
    private int catalogId;
    private WallpaperRepository catalogStore;
    private String bgImageRes;
    private RecyclerView recyclerView;

    /**
     * Parses category.json from the assets on each call and returns the category list from the
     * response's data object.
     */
    private ArrayList<Card> getCategories() {
        Gson gson = new Gson();
        String jsonStr = AssetReader.readAsset(getActivity(), "category.json");
        CategoryListResponse cardResponse = gson.fromJson(jsonStr, CategoryListResponse.class);
        return cardResponse.data.categoryList;
    }

    public static ImageListFragment newInstance(String bgImageRes, int orientation, int catId, int isFeatured) {
        ImageListFragment imageListFragment = new ImageListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bg_image_res", bgImageRes);
        bundle.putInt("orientation", orientation);
        bundle.putInt("catalog_id", catId);
        bundle.putInt("is_featured", isFeatured);
        imageListFragment.setArguments(bundle);
        return imageListFragment;
    }

    /**
     * Hands the template to EditActivity through intent extras and adds this fragment's
     * orientation.
     */
    public final void openEditor(int isOffline, int jsonId, String jsonObj, String sampleImg) {
        Intent intent = new Intent(getActivity(), EditActivity.class);
        intent.putExtra("orientation", orientation);
        intent.putExtra("json_obj", jsonObj);
        intent.putExtra("is_offline", isOffline);
        intent.putExtra("json_id", jsonId);
        intent.putExtra("sample_img", sampleImg);
        startActivity(intent);
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.configStore = new ResolverHolder(getActivity());
        this.catalogStore = new WallpaperRepository(getActivity());

        Bundle bundle = getArguments();
        if (bundle != null) {
            Gson gson = new Gson();
            this.bgImageRes = bundle.getString("bg_image_res");
            // Falls back to AppConstants.landscapeOrientation when the argument is absent.
            this.orientation = bundle.getInt("orientation", AppConstants.landscapeOrientation);
            this.catalogId = bundle.getInt("catalog_id");
            this.isFeatured = bundle.getInt("is_featured");
            this.cards.clear();
            JsonListHolder bgJsonList;
            // isFeatured 0 means catalog mode. Stored cards for catalogId come first, followed by
            // the templates parsed from bgImageRes. If bgImageRes parses to null, the list stays
            // empty.
            if (this.isFeatured == 0) {
                bgJsonList = gson.fromJson(this.bgImageRes, JsonListHolder.class);

                if (bgJsonList != null) {
                    for (Card card : this.catalogStore.loadByCatalog(this.catalogId)) {
                        this.cards.add(new JsonTemplate(card.sampleImage, card.isFeatured, Integer.valueOf(0), card.jsonId, card.isFree));
                    }
                    this.cards.addAll(bgJsonList.getImageList());
                }

                // Catalog mode ends here, so the featured code below runs only when isFeatured is
                // non-zero.
                return;
            }
            
            for (Card card : this.catalogStore.loadFeatured()) {
                this.cards.add(new JsonTemplate(card.sampleImage, card.isFeatured, Integer.valueOf(0), card.jsonId, card.isFree));
            }
            // This fallback runs only when no featured cards are stored. It needs at least two
            // categories and uses the one at index 1; with three categories, for example, the
            // second one's jsonList becomes the image list.
            if (this.cards.size() == 0 && getCategories() != null && getCategories().size() > 1) {
                bgJsonList = new JsonListHolder();
                bgJsonList.setImageList(getCategories().get(1).jsonList);
                // The round trip through JSON builds new template objects instead of sharing the
                // category's own. Stored cards for catalogId are still placed in front of them.
                JsonListHolder jsonListHolder = gson.fromJson(gson.toJson(bgJsonList), JsonListHolder.class);
                if (jsonListHolder != null) {
                    for (Card card : this.catalogStore.loadByCatalog(this.catalogId)) {
                        this.cards.add(new JsonTemplate(card.sampleImage, card.isFeatured, Integer.valueOf(0), card.jsonId, card.isFree));
                    }
                    this.cards.addAll(jsonListHolder.getImageList());
                }

            }
        }
    }

    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cat_img_list, container, false);
        this.recyclerView = view.findViewById(R.id.listAllImgByCat);

        return view;
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());

        this.recyclerView.setLayoutManager(layoutManager);
        this.adapter = new CardAdapter(getActivity(), new GlideImageLoader(getActivity().getApplicationContext()), cards);
        this.recyclerView.setAdapter(adapter);

        // Only the Object overload acts; int and String clicks are ignored.
        this.adapter.clickListener = new ValueSink() {
            @Override
            public final void accept(int value) {
            }

            @Override
            public final void accept(Object obj) {
                if (obj != null) {
                    try {
                        if (obj instanceof JsonTemplate) {
                            boolean loggedIn;
                            JsonTemplate jsonTemplate = (JsonTemplate) obj;
                            if (jsonTemplate != null) {
                                selectedCard = jsonTemplate;
                                // A card opens when isFree is non-zero or the session is ad-free;
                                // any other card leads to the premium screen.
                                if (selectedCard.getIsFree().intValue() != 0 || SessionManager.getInstance().isAdFree()) {
                                    loggedIn = SessionManager.getInstance().isAdFree();
                                    // The host is cast to BusinessCardMainActivity, so under
                                    // another host this throws ClassCastException, which the catch
                                    // below only logs.
                                    BusinessCardMainActivity businessCardMainActivity = ((BusinessCardMainActivity) getActivity());
                                    // Ad-free users open the card at once. Others see a loaded
                                    // interstitial, or, when none is ready, a new ad starts
                                    // loading and the card opens anyway.
                                    if (loggedIn) {
                                        businessCardMainActivity.openSelectedItem();
                                    } else if (businessCardMainActivity.interstitialAd != null && businessCardMainActivity.interstitialAd.isLoaded()) {
                                        businessCardMainActivity.interstitialAd.show();
                                    } else {
                                        businessCardMainActivity.loadInterstitialAd();
                                        businessCardMainActivity.openSelectedItem();
                                    }
                                } else {
                                    // Paid card without a session: open the premium screen instead
                                    Intent intent = new Intent(getActivity(), BaseFragmentActivity.class);
                                    intent.putExtra("EXTRA_FRAGMENT_SIGNUP", new PremiumFragment());
                                    startActivity(intent);
                                }
                            }
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            }

            @Override
            public final void accept(String str) {
            }
        };
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only featured lists refresh when they become visible. Stored featured cards replace the
        // list, but an empty result keeps the current cards, such as those from the category
        // fallback.
        if (isVisibleToUser && this.isFeatured == 1) {
            ArrayList featuredCards = new ArrayList();
            for (Card card : this.catalogStore.loadFeatured()) {
                featuredCards.add(new JsonTemplate(card.sampleImage, card.isFeatured, Integer.valueOf(0), card.jsonId, card.isFree));
            }
            if (featuredCards.size() > 0) {
                this.cards.clear();
                this.cards.addAll(featuredCards);
                if (this.adapter != null) {
                    this.adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
