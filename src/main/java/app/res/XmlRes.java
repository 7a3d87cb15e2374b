package app.res;

import com.valvador.masterpactmtz.china.R;

/**
 * Resource ids that the code reads under this class's name, taken from R. A name is added here
 * once its resource exists.
 */
public final class XmlRes {
    public static final int remoteBreaker = R.style.remoteBreaker;
}
