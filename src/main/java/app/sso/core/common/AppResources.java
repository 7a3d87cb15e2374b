/*
 * Exposes one string id from R under this class's name.
 */
package app.sso.core.common;

import com.valvador.masterpactmtz.china.R;

public final class AppResources {
    public static final int seidms_account_type = R.string.seidms_account_type;
}
