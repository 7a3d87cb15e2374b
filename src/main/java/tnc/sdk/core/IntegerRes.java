/*
 * Exposes the app's tnc_text_zoom integer resource id as a constant.
 */
package tnc.sdk.core;

import com.valvador.masterpactmtz.china.R;

public final class IntegerRes {
    public static final int tnc_text_zoom = R.integer.tnc_text_zoom;
}
