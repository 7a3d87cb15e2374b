/*
 * Exposes two view IDs as constants, one borrowed from another ViewIds class, one from R.
 */
package app.sso;

import com.valvador.masterpactmtz.china.R;

public final class ViewIds {
    public static final int progressBar = app.res.ViewIds.progressBar;
    public static final int web_view = R.id.web_view;
}
