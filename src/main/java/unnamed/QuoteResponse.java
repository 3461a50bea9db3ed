/*
 * Top-level shape of the quote JSON that Gson parses: a flat quote_list of strings, a list of
 * categories under all_quotes, or both. Each field stays null when its key is absent, and the
 * fragment uses that to choose which list to show.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class QuoteResponse implements Serializable {
    @SerializedName("quote_list")
    @Expose
    private ArrayList<String> quoteList = null;
    @SerializedName("all_quotes")
    @Expose
    private ArrayList<QuoteCategory> quoteByCatList = null;

    public QuoteResponse() {
    }

    public ArrayList<QuoteCategory> getQuoteByCatList() {
        return this.quoteByCatList;
    }

    public ArrayList<String> getQuoteList() {
        return this.quoteList;
    }

    public void setQuoteByCatList(ArrayList<QuoteCategory> quoteByCatList) {
        this.quoteByCatList = quoteByCatList;
    }

    public void setQuoteList(ArrayList<String> quoteList) {
        this.quoteList = quoteList;
    }
}
