/*
 * Maps the URI of a picked image to a file path by its kind. Document URIs from the external
 * storage or media document providers come first, then content URIs, then file URIs. Storage
 * documents are rebuilt from the external storage root. Media images and content URIs are looked
 * up in the DATA column through getDataColumn, which queries the content resolver and closes its
 * cursor. Every case that no branch matches returns null.
 */
package com.wellatix.common.PhotoAlbum;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns the URI that the image picker hands back into a file-system path, or null when it can't.
 */
public class RealPathFromUriUtils {

    /**
     * The branches are tried in order, and a document URI never falls through to the scheme
     * checks, so a document with an unmatched authority or type gives null.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // ACTION_OPEN_DOCUMENT (API 19 and up) hands back a document URI: "primary:DCIM/a.jpg"
        // or "image:42".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            // An id without a colon cannot name both a volume and a file, so it gives null before
            // split[1] is read.
            if (split.length < 2) {
                return null;
            }
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // Only the primary volume is mapped, and any other volume name falls through to
                // null.
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                if ("image".equals(split[0])) {
                    // For "image:42" this queries the images table for _ID = 42 and returns that
                    // row's DATA path.
                    return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
                }
            }
            return null;
        }
        // ACTION_GET_CONTENT (older versions) hands back a plain content or file URI.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // A content URI names its own row, so no selection is passed.
            return getDataColumn(context, uri, null, null);
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * Returns the DATA column of the first row. It returns null when the query gives no cursor,
     * the column is missing or there are no rows, and it ignores any further rows.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        if (cursor == null) {
            return null;
        }
        try {
            int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            return index >= 0 && cursor.moveToFirst() ? cursor.getString(index) : null;
        } finally {
            // The close is in finally so the cursor is released on every return path, including
            // the early null.
            cursor.close();
        }
    }
}
