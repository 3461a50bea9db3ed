/*
 * Turns a JSON POST into a typed result or a typed error for the Volley queue. The reply body is
 * decoded with Gson into clazz. When a reply carries an error status, its body is read as a
 * BaseResponse envelope to build an ApiError. Errors with no reply at all pass through unchanged.
 */
package unnamed;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * POSTs a JSON body with the given headers and parses the reply into clazz with Gson. An error
 * status becomes an ApiError carrying the status, the message and the cause of the reply.
 */
public class ApiRequest<T> extends JsonRequest<T> {
    private final Gson gson = new Gson();
    private final Class<T> clazz;
    private final Map<String, String> headers;
    /**
     * Filled only through addParam; it is used for the cache key alone and is never sent.
     */
    private final Map<String, String> params = new HashMap<>();

    public ApiRequest(String url, String jsonBody, Class<T> clazz, Map<String, String> headers, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, jsonBody, listener, errorListener);
        this.clazz = clazz;
        this.headers = headers;
    }

    /**
     * "api_name" and "request_json" make the cache key, as calls to one URL differ only by body.
     */
    public void addParam(String key, String value) {
        params.put(key, value);
    }

    @Override
    public String getCacheKey() {
        // Both keys are needed, and they are joined with no separator: api_name "list" with
        // request_json "{}" gives the key "list{}". With either key missing, the URL key is used.
        if (params.containsKey("api_name") && params.containsKey("request_json")) {
            return params.get("api_name") + params.get("request_json");
        }
        return super.getCacheKey();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A null map falls back to Volley's default headers.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the reply's Content-Type and falls back to PROTOCOL_CHARSET.
            // Any decode or Gson failure becomes a ParseError.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError error) {
        // A timeout or lost connection has no response, so its Volley type is kept for
        // ErrorMessageUtil.
        if (error.networkResponse == null) {
            return error;
        }
        BaseResponse body = null;
        try {
            body = gson.fromJson(new String(error.networkResponse.data, PROTOCOL_CHARSET), BaseResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any status becomes an ApiError, even if the body failed to parse; then message and cause
        // are null, and ErrorMessageUtil falls back to its generic text.
        return new ApiError(error.networkResponse.statusCode, body == null ? null : body.getMessage(), body == null ? null : body.getCause());
    }
}
