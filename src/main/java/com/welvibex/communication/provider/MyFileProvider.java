/*
 * Turns a File into a content Uri under an authority read from a string resource, while the
 * provider refuses delete, insert, query and update from other callers. buildFileUri looks up the
 * authority by resource name on each call, stores it in the shared static AUTHORITY, then appends
 * the encoded canonical path after a fixed first segment; getType answers a generic binary type
 * for any Uri.
 */
package com.welvibex.communication.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

/**
 * Content Provider that builds content Uris for files; all external operations are rejected.
 */
public class MyFileProvider extends ContentProvider {

	/**
	 * Shared by every caller and replaced on each buildFileUri call; it stays null until the first
	 * call.
	 */
	private static String AUTHORITY;

	/**
	 * Create a content file Uri
	 *
	 * @param file    The file.
	 * @param context The context.
	 * @return The content Uri for the file.
	 */
	public static Uri buildFileUri(File file, Context context) {
		if (context.getApplicationContext() == null) {
			return null;
		}
		// getIdentifier returns 0 when no string resource of that name exists, and getString(0)
		// then throws Resources.NotFoundException.
		int communicationAuthorityResource = context.getApplicationContext().getResources()
				.getIdentifier("communication_module_authority", "string",
						context.getApplicationContext().getPackageName());
		AUTHORITY = context.getApplicationContext().getString(communicationAuthorityResource);

		String path;
		try {
			path = file.getCanonicalPath();
		} catch (IOException e) {
			throw new IllegalArgumentException(
					"Failed to resolve canonical path for " + file, e);
		}

		// Encode the file path
		path = Uri.encode("name") + "/" + Uri.encode(path, "/");

		return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
				.authority(AUTHORITY)
				.encodedPath(path).build();
	}

	@Override
	public int delete(Uri arg0, String arg1, String[] arg2) {
		throw new UnsupportedOperationException("No external delete");
	}

	@Override
	public String getType(Uri arg0) {
		return "application/octet-stream";
	}

	@Override
	public Uri insert(Uri arg0, ContentValues arg1) {
		throw new UnsupportedOperationException("No external inserts");
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
						String[] selectionArgs, String sortOrder) {
		throw new UnsupportedOperationException("No external query");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
					  String[] selectionArgs) {
		throw new UnsupportedOperationException("No external updates");
	}

}
