package lib.ui.material;

import com.valvador.masterpactmtz.china.R;

/**
 * Resource ids that the code reads under this class's name, taken from R. A name is added here
 * once its resource exists.
 */
public final class DialogColorResources {
    public static final int mu_card_content_padding = R.dimen.mu_card_content_padding;
    public static final int mu_small_btn_text_size = R.dimen.mu_small_btn_text_size;
}
