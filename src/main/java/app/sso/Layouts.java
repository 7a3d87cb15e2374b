/*
 * Exposes one layout id from R under this class's name.
 */
package app.sso;

import com.valvador.masterpactmtz.china.R;

public final class Layouts {
    public static final int seidms_activity_edit_user_info = R.layout.seidms_activity_edit_user_info;
}
