/*
 * Decodes a session response whose data object carries a token string, read as
 * getResponse().getSessionToken().
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SessionResponse extends BaseResponse {
    @SerializedName("data")
    @Expose
    private SessionData response;

    public SessionData getResponse() {
        return response;
    }

    public void setResponse(SessionData response) {
        this.response = response;
    }

    public final class SessionData implements Serializable {

        /**
         * Bound to the JSON key token. getResponse() is null when data is absent, and in that case
         * the accessor chain throws NullPointerException.
         */
        @SerializedName("token")
        @Expose
        private String sessionToken;

        public final String getSessionToken() {
            return sessionToken;
        }

        public final void setSessionToken(String sessionToken) {
            this.sessionToken = sessionToken;
        }
    }
}
