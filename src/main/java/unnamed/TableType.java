/*
 * Lists the provider tables. Each has a distinct integer code for URI matching, a base path, and a
 * MIME type built from that path.
 */
package unnamed;

public enum TableType {


    USER(1, "user_master", false),
    PURCHASE_ITEM(2, "tbl_purchase_items", false),
    PURCHASE_QUEUE(3, "tbl_purchase_queue", false),

    SAMPLE(4, "Tbl_sample_master", false),
    SYNC(5, "sync_history", false),
    RE_EDIT(6, "tbl_re_edit", false);


    public int uriCode;
    public String uriBasePath;
    public String contentType;

    TableType(int uriCode, String uriBasePath, Boolean isItem) {
        this.uriCode = uriCode;
        this.uriBasePath = uriBasePath;
        // Every constant passes false, so all content types are directory types, for example
        // vnd.android.cursor.dir/sync_history.
        contentType = isItem
                ? "vnd.android.cursor.item/" + uriBasePath
                : "vnd.android.cursor.dir/" + uriBasePath;
    }
}
