/*
 * A lazily created process-wide holder of one Volley RequestQueue, built on the application
 * context.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley queue for the whole app, made on the application context at first use.
 */
public final class RequestQueueHolder {
    private static RequestQueueHolder instance;
    private RequestQueue requestQueue;
    private final Context context;

    private RequestQueueHolder(Context context) {
        // The application context avoids holding on to an activity. Contexts passed in later calls
        // are ignored.
        this.context = context.getApplicationContext();
    }

    /**
     * synchronized keeps two first callers from creating two holders.
     */
    public static synchronized RequestQueueHolder getInstance(Context context) {
        if (instance == null) {
            instance = new RequestQueueHolder(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }
}
