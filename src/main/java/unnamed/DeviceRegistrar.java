package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Holds only the constant requestCode of 9000 and the listeners of a device registration call.
 */
public final class DeviceRegistrar {

    public final int requestCode = 9000;

    /**
     * Marks the device registered once the registration call answers.
     */
    public final class RegisteredListener implements Response.Listener {

        @Override
        public final void onResponse(Object response) {
            // The response must be a BaseResponse; any other type throws before the registered flag is
            // set.
            BaseResponse baseResponse = (BaseResponse) response;
            new StringBuilder("Response: Device Id: ").append(baseResponse.getMessage());
            SessionManager.getInstance().setDeviceRegistered(true);
        }
    }

    /**
     * Clears the registered flag when the registration call fails.
     */
    public final class RegistrationErrorListener implements Response.ErrorListener {

        @Override
        public final void onErrorResponse(VolleyError error) {
            // Any network or server error clears the registered flag in the session singleton.
            SessionManager.getInstance().setDeviceRegistered(false);
            new StringBuilder("Response:").append(error.getMessage());
        }
    }
}
