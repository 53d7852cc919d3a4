/*
 * Exposes stored files for reading only: openFile resolves the URI's last path segment against the
 * app's files folder and opens that file read-only. query, insert, delete and update do nothing.
 * onCreate returns true with no setup, so the provider keeps no state.
 */
package net.ej3.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;

/**
 * Serves a private file of the files folder, read only, to the app that Tools.shareBitmap grants
 * its content URI to. getFileStreamPath refuses names with a path separator, so only that folder
 * is served.
 */
public class SharedFileProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// The mode argument is ignored, and a missing file surfaces as FileNotFoundException from
		// ParcelFileDescriptor.open.
		return ParcelFileDescriptor.open(getContext().getFileStreamPath(uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		// Reports the same type for every URI, whatever the file holds.
		return "image/png";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
