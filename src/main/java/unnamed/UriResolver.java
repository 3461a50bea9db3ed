package unnamed;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;
import android.util.SparseArray;

import com.optimumbrewlab.birthdayphotoeditor.R;

/**
 * Maps content URIs of this app's content provider to their {@link TableType}.
 */

public final class UriResolver {

    /*+++++++++++++ Holds Key-Value Pair of uri code and TableType resp. +++++++++++++*/
    private SparseArray<TableType> codeMap = new SparseArray<>();

    /*+++++++++++++ URI Component For Matching Supplied URI Pattern +++++++++++++++++*/
    private UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    /*+++++++++++++++++++++ Content provider authority +++++++++++++++++++*/
    final String authority;

    /*+++++++++++++++++++++ Constructor  +++++++++++++++++++++++*/
    public UriResolver(Context context) {
        authority = context.getString(R.string.app_content_provider);
        registerUris();
    }

    /**
     * Registers each table path under the authority. A repeated uriCode would make the later
     * constant replace the earlier one in codeMap.
     */
    private void registerUris() {
        for (TableType tableType : TableType.values()) {
            matcher.addURI(authority, tableType.uriBasePath, tableType.uriCode);
            codeMap.put(tableType.uriCode, tableType);
        }
    }

    /**
     * Only a URI whose path is exactly a table path resolves; anything else, including a path with
     * an id appended, throws UnsupportedOperationException.
     */
    public final TableType resolve(Uri uri) {
        int code = matcher.match(uri);
        try {
            // An unmatched URI yields UriMatcher.NO_MATCH, -1, which no TableType uses, so codeMap
            // gives null.
            TableType tableType = codeMap.get(code);
            if (tableType == null) {
                throw new UnsupportedOperationException("Unknown uri with code " + code);
            }
            return tableType;
        } catch (UnsupportedOperationException u) {
            // Replaces the message carrying only the code with one naming the full URI.
            throw new UnsupportedOperationException("Unknown uri " + uri);
        }
    }
}
