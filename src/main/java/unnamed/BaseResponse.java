package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The envelope every reply shares. Subclasses map "data", so it must not be declared here.
 */
public class BaseResponse implements Serializable {
    @SerializedName("code")
    @Expose
    private Integer code;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("cause")
    @Expose
    private String cause;

    public String getMessage() {
        return message;
    }

    public String getCause() {
        return cause;
    }
}
