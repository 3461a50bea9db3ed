/*
 * A named group of quote strings, which Gson fills from each all_quotes entry; the field names
 * themselves serve as the JSON keys.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

public final class QuoteCategory implements Serializable {
    private String quot_category;
    private ArrayList<String> quote_list = null;

    public final String getQuot_category() {
        return this.quot_category;
    }

    /**
     * Null when the JSON entry has no quote_list key.
     */
    public final ArrayList<String> getQuote_list() {
        return this.quote_list;
    }

    public final void setQuot_category(String quot_category) {
        this.quot_category = quot_category;
    }

    public final void setQuote_list(ArrayList<String> quote_list) {
        this.quote_list = quote_list;
    }

    @Override
    public final String toString() {
        return "Quote{quot_category='" + this.quot_category + '\'' + ", quote_list=" + this.quote_list + '}';
    }
}
