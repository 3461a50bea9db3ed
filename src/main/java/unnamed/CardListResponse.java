/*
 * Wraps one page of Card results decoded under data. CardPage adds paging figures: a total record
 * count, a next-page flag and a last sync time string. The cards are read as getData().getData(),
 * and getIsNextPage reports whether the payload marked a further page.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CardListResponse extends BaseResponse {

    @SerializedName("data")
    @Expose
    private CardPage data;

    public CardPage getData() {
        return data;
    }

    public void setData(CardPage data) {
        this.data = data;
    }

    /**
     * This is a non-static inner class, so creating one with new needs an enclosing
     * CardListResponse, as in response.new CardPage().
     */
    public final class CardPage implements Serializable{

        @SerializedName("total_record")
        @Expose
        private Integer totalRecord;

        @SerializedName("is_next_page")
        @Expose
        private Boolean isNextPage;

        @SerializedName("last_sync_time")
        @Expose
        private String lastSyncTime;

        @SerializedName("data")
        @Expose
        private ArrayList<Card> data = null;

        public final ArrayList<Card> getData() {
            return data;
        }

        /**
         * Returns a boxed Boolean that is null when is_next_page was absent, so unboxing it in a
         * condition can throw NullPointerException.
         */
        public final Boolean getIsNextPage() {
            return isNextPage;
        }

        public final String getLastSyncTime() {
            return lastSyncTime;
        }

        public final Integer getTotalRecord() {
            return totalRecord;
        }

        public final void setData(ArrayList<Card> data) {
            this.data = data;
        }

        public final void setIsNextPage(Boolean isNextPage) {
            this.isNextPage = isNextPage;
        }

        public final void setLastSyncTime(String lastSyncTime) {
            this.lastSyncTime = lastSyncTime;
        }

        public final void setTotalRecord(Integer totalRecord) {
            this.totalRecord = totalRecord;
        }
    }

}
