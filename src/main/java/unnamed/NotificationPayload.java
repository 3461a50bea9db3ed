/*
 * Gson data object for a notification with a type code, a title and a message, each bound to its
 * JSON key and exposed through plain accessors.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotificationPayload implements Serializable {

    /**
     * This is a boxed Integer, so it stays null when the JSON has no notification_type, and
     * unboxing it then throws.
     */
    @SerializedName("notification_type")
    @Expose
    private Integer notificationType;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("title")
    @Expose
    private String title;

    public String getMessage() {
        return message;
    }

    public Integer getNotificationType() {
        return notificationType;
    }

    public String getTitle() {
        return title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNotificationType(Integer notificationType) {
        this.notificationType = notificationType;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
