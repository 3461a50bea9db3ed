/*
 * Maps each content URI to a table through UriResolver and runs the matching SQLiteDatabase call
 * on DatabaseHelper's shared instance, so query, insert, update and delete all take the table from
 * the URI and pass selection, arguments and values straight through. onCreate must run first: it
 * initialises DatabaseHelper, the resolver and the three public table URIs that the other methods
 * and outside code rely on.
 */
package com.core.database.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import unnamed.ContentUris;
import unnamed.DatabaseHelper;
import unnamed.TableType;
import unnamed.UriResolver;

/**
 * Serves the app's tables at content://<app_content_provider>/<table>. It starts before the
 * application, so it sets up DatabaseHelper and the table URIs itself.
 */
public class BusinessCardContentProvider extends ContentProvider {
    /**
     * Set only in onCreate, so code that reads these before the provider is created finds them
     * null.
     */
    public static Uri SAMPLE_CONTENT_URI;
    public static Uri SYNC_STATUS_CONTENT_URI;
    public static Uri RE_EDIT_CONTENT_URI;
    private UriResolver uriResolver;

    @Override
    public boolean onCreate() {
        // Must come before any getInstance call, and every query and write below makes one.
        DatabaseHelper.initialize(getContext());
        uriResolver = new UriResolver(getContext());
        SAMPLE_CONTENT_URI = ContentUris.buildUri(getContext(), TableType.SAMPLE.uriBasePath);
        SYNC_STATUS_CONTENT_URI = ContentUris.buildUri(getContext(), TableType.SYNC.uriBasePath);
        RE_EDIT_CONTENT_URI = ContentUris.buildUri(getContext(), TableType.RE_EDIT.uriBasePath);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        // The resolved uriBasePath doubles as the table name; group-by and having are not used.
        Cursor cursor = db.query(uriResolver.resolve(uri).uriBasePath, projection, selection, selectionArgs, null, null, sortOrder);
        // Lets a resolver observing this URI know to requery when a change is notified on it.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return uriResolver.resolve(uri).contentType;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        // SQLiteDatabase.insert gives -1 when no row is written, and that value is appended to the
        // URI unchanged.
        long id = db.insert(uriResolver.resolve(uri).uriBasePath, null, values);
        return android.content.ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        return db.delete(uriResolver.resolve(uri).uriBasePath, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        return db.update(uriResolver.resolve(uri).uriBasePath, values, selection, selectionArgs);
    }
}
