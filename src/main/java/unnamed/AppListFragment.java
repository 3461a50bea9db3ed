/*
 * Shows a list of recommended app links fetched from the backend, with empty and error views
 * standing in for the list when nothing can be shown. The view setup builds the adapter over the
 * shared appList and starts loadAppList. loadAppList posts the request with the stored session
 * token. When there is no token, or the server answers 400, loginAsGuest fetches a guest token and
 * calls loadAppList again. A 401 carrying a replacement token stores it and retries. Successful
 * responses append only links whose id is not already listed, then switch visibility between the
 * list and the empty view.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.optimumbrewlab.birthdayphotoeditor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AppListFragment extends BaseFragment implements ProgressCapable {

    private ProgressDialog progress;
    private RecyclerView listAllApp;
    private AdAdapter adAdapter;
    private RelativeLayout errorView;
    private RelativeLayout emptyView;


    /**
     * Backing list for the RecyclerView; it is handed to AdAdapter and filled in place by the
     * response callback, so insert notifications line up with its indexes.
     */
    ArrayList<AdItem> appList = new ArrayList<>();

    @Override
    public BaseFragment createFragment(Bundle data) {
        // Returns null, so this fragment builds no instance through createFragment.
        return null;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle("Recommended for you");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.view_marketing_fragment, container,false);

        listAllApp = (RecyclerView) rootView.findViewById(R.id.listAllApp);

        errorView = (RelativeLayout) rootView.findViewById(R.id.errorView);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.emptyView);
        TextView labelError = (TextView) rootView.findViewById(R.id.labelError);
        // Fills the err_error_list format string with the app name so the error view's message
        // names the app.
        labelError.setText(String.format(getString(R.string.err_error_list), getString(R.string.app_name)));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        listAllApp.setLayoutManager(layoutManager);

        final FragmentActivity activity = getActivity();
        // The adapter is only created while attached to an activity; if it is not, later inserts
        // skip the adapter notification because of the null checks below.
        if (activity != null) {
            adAdapter = new AdAdapter(activity, appList, new GlideImageLoader(getActivity().getApplicationContext()));
            listAllApp.setAdapter(adAdapter);
        }

        // Starts the first fetch as soon as the view exists; the click listener below makes the
        // error view a retry button running the same path.
        loadAppList();

        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadAppList();
            }
        });

    }

    /**
     * Fetches page 1 of links for the configured sub-category and appends new ones to appList; may
     * instead detour through loginAsGuest, which calls back here once a token is stored.
     */
    private void loadAppList() {
        showProgressBarWithoutHide();
        // Empties the list before each fetch, so an empty appList in the callbacks means nothing
        // has arrived for this attempt.
        appList.clear();

        String sessionToken = SessionManager.getInstance().getSessionToken();
        // With no usable token, the guest login runs first and the list request is skipped for
        // now.
        if (sessionToken == null || sessionToken.length() == 0) {
            loginAsGuest();
            return;
        }

        CatalogSyncInfo apiRequestInfo = new CatalogSyncInfo();
        apiRequestInfo.setPage(1);
        // The sub-category id is kept as a string resource; Integer.parseInt throws
        // NumberFormatException if that resource is not numeric.
        apiRequestInfo.setSubCategoryId(Integer.parseInt(getString(R.string.sticker_sub_cat_id)));
        apiRequestInfo.setType("Android");
        String jsonStr = new Gson().toJson(apiRequestInfo, CatalogSyncInfo.class);

        String URL_TO_CALL = AppConstants.serverUrl + "/app_backend/api/public/api/getLink";

        Map<String, String> map = new HashMap<String, String>();
        // The backend expects the session token as a Bearer authorization header.
        map.put("Authorization", "Bearer " + sessionToken);
        ApiRequest<?> request = new ApiRequest<LinkCategoryResponse>(URL_TO_CALL, jsonStr, LinkCategoryResponse.class, map, new Response.Listener<LinkCategoryResponse>() {
            @Override
            public void onResponse(LinkCategoryResponse response) {

                hideProgressBar();
                FragmentActivity activity = getActivity();
                // The merge only runs while the fragment is still attached and the response holds
                // a non-empty linkList; otherwise only the visibility switch below runs.
                if (activity != null && isAdded() && response.getResponse() != null && response.getResponse().linkList != null && response.getResponse().linkList.size() > 0) {
                    ArrayList<AdItem> list = response.getResponse().linkList;
                    // Duplicates are checked against a snapshot of appList taken before this
                    // response is merged, not against items added during this loop.
                    ArrayList<AdItem> currentList = new ArrayList<>();
                    currentList.addAll(appList);
                    for (AdItem adItem : list) {
                        int id = adItem.getLinkId();
                        boolean isFound = false;
                        for (AdItem listedItem : currentList) {
                            if (listedItem != null) {
                                if (listedItem.getLinkId() == id) {
                                    isFound = true;
                                }
                            }
                        }
                        // Example: appList holds links with ids 3 and 5 and the response brings 5
                        // and 7; only 7 is appended, and notifyItemInserted(2) reports its
                        // position.
                        if (!isFound) {
                            appList.add(adItem);
                            if (adAdapter != null)
                                adAdapter.notifyItemInserted(appList.size() - 1);
                        }
                    }
                }

                // Exactly one of the empty view and the list ends up visible, and the error view
                // is hidden after any successful response.
                if (appList == null || appList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    listAllApp.setVisibility(View.GONE);
                    errorView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    listAllApp.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null && isAdded()) {
                    String newToken = null;
                    boolean showErrorMessage = true;
                    // Only ApiError carries a status code; other Volley errors fall through to the
                    // generic message in the else branch.
                    if (error instanceof ApiError) {
                        ApiError apiError = (ApiError) error;
                        int statusCode = apiError.getCode();
                        switch (statusCode) {
                            case 400:
                                // the list is reloaded once the guest login succeeds
                                AppListFragment.this.loginAsGuest();
                                showErrorMessage = false;
                                break;
                            // On 401 the error cause holds a replacement token; it is stored and
                            // the fetch retried. Without one, the generic error handling below
                            // runs.
                            case 401:
                                newToken = apiError.getErrCause();
                                if (newToken != null && !newToken.isEmpty()) {
                                    SessionManager.getInstance().setSessionToken(newToken);
                                    showErrorMessage = false;
                                    loadAppList();
                                }
                                break;
                        }

                        // The error view is only shown when nothing is listed, so a failed refresh
                        // keeps showing existing items.
                        if (showErrorMessage) {
                            Snackbar.make(listAllApp, apiError.getMessage(), Snackbar.LENGTH_LONG).show();
                            if (appList == null || appList.size() == 0) {
                                errorView.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        String errorMessage = ErrorMessageUtil.getErrorMessage(error);
                        Snackbar.make(listAllApp, errorMessage, Snackbar.LENGTH_LONG).show();
                        if (appList == null || appList.size() == 0) {
                            errorView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // Runs whether or not the fragment is still attached, so the spinner from
                // showProgressBarWithoutHide is always dismissed on failure.
                hideProgressBar();
            }
        });

        FragmentActivity activity = getActivity();
        if (activity != null && isAdded()) {
            // Adds the endpoint URL and request JSON as request parameters alongside the JSON
            // body.
            request.addParam("api_name", URL_TO_CALL);
            request.addParam("request_json", jsonStr);
            request.setShouldCache(true);
            Cache cache = RequestQueueHolder.getInstance(activity).getRequestQueue().getCache();
            // Volley's invalidate with fullExpire false only soft-expires the cached entry, so a
            // cached response can be delivered first and followed by the network response; the id
            // check above keeps that second delivery from duplicating links.
            cache.invalidate(request.getCacheKey(), false);
            // Timeout is syncIntervalMillis with zero retries, so one failed attempt goes straight
            // to the error listener.
            request.setRetryPolicy(new DefaultRetryPolicy(AppConstants.syncIntervalMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueueHolder.getInstance(activity).addToRequestQueue(request);
        }


    }


    /**
     * Requests a guest session token and, when a non-empty one comes back, stores it in
     * SessionManager and restarts loadAppList.
     */
    private void loginAsGuest() {
        showProgressBarWithoutHide();

        final String URL_TO_CALL = AppConstants.serverUrl + "/app_backend/api/public/api/doLoginForGuest";

        // Sends an empty JSON object and no headers, since no token exists yet.
        ApiRequest<?> request = new ApiRequest<SessionResponse>(URL_TO_CALL, "{}", SessionResponse.class, null, new Response.Listener<SessionResponse>() {
            @Override
            public void onResponse(SessionResponse response) {

                hideProgressBar();
                String sessionToken = response.getResponse().getSessionToken();
                // An empty or null token ends the flow with the spinner hidden and no reload.
                if (sessionToken != null && sessionToken.length() > 0) {
                    SessionManager.getInstance().setSessionToken(response.getResponse().getSessionToken());
                    loadAppList();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                if (getActivity() != null && isAdded()) {
                    String errorMessage = ErrorMessageUtil.getErrorMessage(error);
                    Snackbar.make(listAllApp, errorMessage, Snackbar.LENGTH_LONG).show();
                }

                // Unlike the other checks, this visibility update runs even when the fragment is
                // detached.
                if (appList == null || appList.size() == 0) {
                    errorView.setVisibility(View.VISIBLE);
                }

                hideProgressBar();
            }
        });

        FragmentActivity activity = getActivity();
        if (activity != null && isAdded()) {
            // Guest logins are never cached, so each attempt reaches the server.
            request.setShouldCache(false);
            request.setRetryPolicy(new DefaultRetryPolicy(AppConstants.syncIntervalMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueueHolder.getInstance(activity).addToRequestQueue(request);
        }
    }

}
