/*
 * Supplies custom fonts and theme wrapping for the UI widgets. applyTextStyle reads a TextView's
 * styled attributes and installs one of four asset fonts chosen by textStyle, but only when
 * neither a typeface nor a fontFamily is set. getTypeface loads each font once and caches it in a
 * static field. The remaining methods are small helpers: a version check, a theme-aware color
 * lookup, wrapping a Context in a theme unless the XML sets android:theme, and reading one int
 * attribute.
 */
package app.ui.font;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;

import app.core.ui.DialogAttributeResources;
import app.core.ui.DialogStringResources;
import app.core.ui.DialogStyleResources;

public class FontHelper {

	private static final String TAG = FontHelper.class.getSimpleName();

	/**
	 * Each of the four stays null until getTypeface first needs it and is never reset afterwards.
	 */
	private static Typeface regularTypeface;
	private static Typeface boldTypeface;
	private static Typeface italicTypeface;
	private static Typeface boldItalicTypeface;

	public static void applyTextStyle(TextView tv, AttributeSet attrs, int defStyle, int defStyleRes) {
		TypedArray a = tv.getContext().obtainStyledAttributes(attrs, DialogAttributeResources.SETextView, defStyle, defStyleRes);
		// -1 and null mean the attribute is not set, so an explicit typeface or fontFamily leaves
		// the view's font unchanged.
		int typeface = a.getInt(DialogAttributeResources.SETextView_android_typeface, -1);
		String fontFamily = a.getString(DialogAttributeResources.SETextView_android_fontFamily);

		DebugLog.logDebug(TAG, "typeface = " + typeface + ", fontFamily = " + fontFamily);
		if (typeface == -1 && fontFamily == null) {
			// textStyle defaults to 0 (normal), which selects the regular font.
			int textStyle = a.getInt(DialogAttributeResources.SETextView_android_textStyle, 0);
			DebugLog.logDebug(TAG, "textStyle = " + textStyle);
			tv.setTypeface(getTypeface(tv.getContext(), textStyle));
		}
		// The TypedArray must be recycled after use; this line does so on both paths.
		a.recycle();
	}

	@SuppressWarnings("deprecation")
	public static int getColorCompat(Context context, int resId) {
		// API 23 added the theme-aware getColor; older versions fall back to the deprecated
		// overload that takes no theme.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? context.getResources().getColor(resId, context.getTheme())
				: context.getResources().getColor(resId);
	}

	public static boolean hasThemeAttribute(AttributeSet attrs) {
		// 0 is the default returned when android:theme is absent or is not a resource reference,
		// so only an explicit theme reference counts.
		return attrs != null
				&& attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "theme", 0) != 0;
	}
	
	/**
	 * Wraps the context in the app's custom theme.
	 * @param context The Context to wrap.
	 * @param attrs The AttributeSet that might contain explicit theme attribute.
	 * @return The context wrapped in the custom theme, if no explicit theme
	 * specified in the AttributeSet - reference to the context otherwise.
	 */
	public static Context wrapContext(Context context, AttributeSet attrs) {
		if (!hasThemeAttribute(attrs)) {
			return new ContextThemeWrapper(context, DialogStyleResources.SETheme);
		} else {
			return context;
		}
	}

	public static Context wrapContextWithStyle(Context context, AttributeSet attrs, int style) {
		if (!hasThemeAttribute(attrs)) {
			return new ContextThemeWrapper(context, style);
		} else {
			return context;
		}
	}

	public static Typeface getTypeface(Context context,int style) {
		Typeface t;
		// Typeface.BOLD, ITALIC and BOLD_ITALIC (1, 2 and 3) each pick their own asset; 0 and any
		// other value fall through to the regular font.
		switch (style) {
		case Typeface.BOLD:
			if (boldTypeface == null) {
				boldTypeface = Typeface.createFromAsset(context.getAssets(), context.getString(DialogStringResources.font_bold));
			}
			t = boldTypeface;
			break;
		case Typeface.ITALIC:
			if (italicTypeface == null) {
				italicTypeface = Typeface.createFromAsset(context.getAssets(), context.getString(DialogStringResources.font_italic));
			}
			t = italicTypeface;
			break;
		case Typeface.BOLD_ITALIC:
			if (boldItalicTypeface == null) {
				boldItalicTypeface = Typeface.createFromAsset(context.getAssets(),context.getString(DialogStringResources.font_bold_italic));
			}
			t = boldItalicTypeface;
			break;
		default:
			if (regularTypeface == null) {
				regularTypeface = Typeface.createFromAsset(context.getAssets(), context.getString(DialogStringResources.font));
			}
			t = regularTypeface;
		}
		return t;
	}

    public static int getIntAttribute(
            Context context, AttributeSet attrs, int[] styleableRes,
            int index, int defValue, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, styleableRes, defStyleAttr, defStyleRes);
        int value = a.getInt(index, defValue);
        a.recycle();
        return value;
    }

    public static boolean isLollipopOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
