package com.welvibex.uicomponent;

import android.content.Context;
import android.graphics.Typeface;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Process-wide singleton. It keeps the application context of the first Context passed to
 * getInstance and ignores later ones.
 */
public class FontLoader {
	private Context context;
	private Typeface typeface = null;
	private static FontLoader instance;

	private FontLoader(Context context) {
		this.context = context.getApplicationContext();
		// Loads roboto_regular eagerly, so the first getInstance call does file I/O on the
		// caller's thread.
		setTypeface(FontResources.roboto_regular);
	}
	
	public static FontLoader getInstance(Context context) {

		synchronized (FontLoader.class) {

			if (instance == null) {
				instance = new FontLoader(context);
			}
			return instance;
		}
	}

	/**
	 * Loads the typeface from the given raw resource once, by copying it to a
	 * temporary file in the application's private cache directory.
	 * @param imsTypeface raw resource id of the font
	 * @return the loaded typeface, or null if it could not be loaded
	 */
	@SuppressWarnings("deprecation")
	public Typeface setTypeface(int imsTypeface) {

		// Only the first successful load takes effect. Later calls with any id return the cached
		// typeface.
		if (typeface == null) {

			InputStream fontIs = context.getResources().openRawResource(imsTypeface);

			String dir = context.getCacheDir().getAbsolutePath()
					+ "/schneider_font_tmp";
			String fileName = dir + "/tmp.raw";
			File folder = new File(dir);
			// Returns null if the cache folder cannot be created. typeface stays null, so a later
			// call tries again.
			if (!folder.exists() && !folder.mkdirs()) {
				closeQuietly(fontIs);
				return null;
			}
			BufferedOutputStream bos = null;
			try {
				byte[] buffer = new byte[fontIs.available()];
				bos = new BufferedOutputStream(new FileOutputStream(fileName));
				int l;
				while ((l = fontIs.read(buffer)) > 0) {
					bos.write(buffer, 0, l);
				}
				bos.close();
				// The font is copied to a file because Typeface.createFromFile takes a path. The
				// file is deleted once the typeface is built.
				typeface = Typeface.createFromFile(fileName);
				new File(fileName).delete();
			} catch (IOException e) {
				// On an I/O error typeface stays null, so getTypeface returns null until a later
				// setTypeface call succeeds.
				return null;
			} finally {
				closeQuietly(bos);
				closeQuietly(fontIs);
			}
		}
		return typeface;
	}

	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException ignored) {
		}
	}
	
	
	public Typeface getTypeface(){
		return typeface;
	}
}
