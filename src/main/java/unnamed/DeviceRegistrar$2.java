package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class DeviceRegistrar$2 implements Response.ErrorListener {
    final DeviceRegistrar this$0;

    public DeviceRegistrar$2(DeviceRegistrar this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Any network or server error clears the registered flag in the session singleton.
        SessionManager.getInstance().setDeviceRegistered(false);
        new StringBuilder("Response:").append(error.getMessage());
    }
}
