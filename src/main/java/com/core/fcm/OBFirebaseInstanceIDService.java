/*
 * Re-registers the device with the backend whenever Firebase issues a new messaging token.
 * onTokenRefresh reads the token and packs it with the app and device details into a DeviceInfo.
 * It serializes that to JSON with Gson and queues a POST on the shared Volley queue. The outcome
 * is kept only in SessionManager's device-registered flag, which the application's startup code
 * checks to decide whether to register again.
 */
package com.core.fcm;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.gson.Gson;
import com.optimumbrewlab.birthdayphotoeditor.R;

import unnamed.ApiRequest;
import unnamed.AppConstants;
import unnamed.AppInfo;
import unnamed.BaseResponse;
import unnamed.DeviceInfo;
import unnamed.RequestQueueHolder;
import unnamed.SessionManager;

public class OBFirebaseInstanceIDService extends FirebaseInstanceIdService
{
    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        DeviceInfo deviceInfo = new DeviceInfo();
        AppInfo appInfo = new AppInfo(this);
        appInfo.collectInfo();
        deviceInfo.setDeviceRegId(refreshedToken);
        // The sticker sub-category id comes from a string resource; a non-numeric value makes
        // parseInt throw before any request is sent.
        deviceInfo.setSubCatId(Integer.parseInt(getString(R.string.sticker_sub_cat_id)));
        appInfo.populateDeviceInfo(deviceInfo);

        Gson gsonObject = new Gson();

        String request = gsonObject.toJson(deviceInfo, DeviceInfo.class);

        ApiRequest<BaseResponse> apiRequest =
                new ApiRequest<BaseResponse>(
                        AppConstants.serverUrl + "/ob_photolab_backend/api/public/api/registerUserDeviceByDeviceUdid",
                        request,
                        BaseResponse.class,
                        null,
                        new Response.Listener<BaseResponse>() {
                            @Override
                            public void onResponse(BaseResponse response) {
                                new StringBuilder("Response: Device Id: ").append((response).getMessage());
                                SessionManager.getInstance().setDeviceRegistered(true);
                            }
                        }
                        , new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        new StringBuilder("Response:").append(error.getMessage());
                        // Clearing the flag on failure makes the next app start repeat the
                        // registration.
                        SessionManager.getInstance().setDeviceRegistered(false);
                    }
                });
        // Caching is off, so every token refresh reaches the server rather than a stored reply.
        apiRequest.setShouldCache(false);
        RequestQueueHolder.getInstance(this)
                .addToRequestQueue(apiRequest);
    }


}
