package app.res.strings;

import com.valvador.masterpactmtz.china.R;

/**
 * Resource ids that the code reads under this class's name, taken from R. A name is added here
 * once its resource exists.
 */
public final class AnimResources {
    public static final int anim_popup_dialog = R.style.anim_popup_dialog;
}
