/*
 * Maps a Volley error to one user-facing sentence. The server's own message is preferred.
 */
package unnamed;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public final class ErrorMessageUtil {
    /**
     * A short text for the error, never null, as it goes into a Snackbar.
     */
    public static String getErrorMessage(VolleyError error) {
        // An ApiError without a message matches none of the later types, so it gets the generic
        // text at the end. An ApiError with a message uses the server's text.
        if (error instanceof ApiError && error.getMessage() != null) {
            return error.getMessage();
        } else if (error instanceof TimeoutError) {
            return "The server took too long to answer. Please try again.";
        } else if (error instanceof NetworkError) {
            return "No internet connection. Please check your network.";
        } else if (error instanceof AuthFailureError) {
            return "Your session has expired. Please try again.";
        } else if (error instanceof ServerError) {
            return "The server could not handle the request. Please try again later.";
        } else if (error instanceof ParseError) {
            return "The server sent a reply that could not be read.";
        }
        return "Something went wrong. Please try again.";
    }
}
