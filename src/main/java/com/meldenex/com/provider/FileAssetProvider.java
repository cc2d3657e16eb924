/*
 * Lets other apps read the app's bundled assets through content URIs. openAssetFile and query both
 * turn the URI path into an asset path by dropping its leading slash. getType guesses the MIME
 * type from the file extension, and every write method throws. Nothing is cached: each call opens
 * the asset afresh.
 */
package com.meldenex.com.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves the app's assets read-only to other apps: the path of
 * content://com.meldenex.com.provider.FileAssetProvider/PATH is the asset's path.
 */
public class FileAssetProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    private static String assetPath(Uri uri) {
        return uri.getPath().substring(1);
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            // openFd fails for an asset stored compressed in the package. That failure, like a
            // missing asset, surfaces as the FileNotFoundException the content resolver expects.
            return getContext().getAssets().openFd(assetPath(uri));
        } catch (IOException e) {
            throw new FileNotFoundException(uri.toString());
        }
    }

    @Override
    public String getType(Uri uri) {
        // An unknown or absent extension gives null.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
    }

    /** The name and size that receivers ask an openable file for. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        try (AssetFileDescriptor fd = getContext().getAssets().openFd(assetPath(uri))) {
            // One row holds the last path segment as the display name and the asset's length in
            // bytes as its size.
            cursor.addRow(new Object[] {uri.getLastPathSegment(), fd.getLength()});
        } catch (IOException e) {
            // No such asset: no rows.
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }
}
