package app.res;

import com.valvador.masterpactmtz.china.R;

/**
 * Resource ids that the code reads under this class's name, taken from R. A name is added here
 * once its resource exists.
 */
public final class StyleableResources {
    public static final int[] DemandComponent = R.styleable.DemandComponent;
    public static final int DemandComponent_isDemand = R.styleable.DemandComponent_isDemand;
}
