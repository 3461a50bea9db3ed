package unnamed;

import com.android.volley.Response;

public final class DeviceRegistrar$1 implements Response.Listener {
    final DeviceRegistrar this$0;

    public DeviceRegistrar$1(DeviceRegistrar this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onResponse(Object response) {
        // The response must be a BaseResponse; any other type throws before the registered flag is
        // set.
        BaseResponse baseResponse = (BaseResponse) response;
        new StringBuilder("Response: Device Id: ").append(baseResponse.getMessage());
        SessionManager.getInstance().setDeviceRegistered(true);
    }
}
