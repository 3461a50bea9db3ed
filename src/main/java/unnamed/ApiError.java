package unnamed;

import com.android.volley.VolleyError;

/**
 * An error status from the server. errCause carries the new session token sent with 401.
 */
public class ApiError extends VolleyError {
    private final int code;
    private final String errCause;

    public ApiError(int code, String message, String errCause) {
        super(message);
        this.code = code;
        this.errCause = errCause;
    }

    public int getCode() {
        return code;
    }

    public String getErrCause() {
        return errCause;
    }
}
