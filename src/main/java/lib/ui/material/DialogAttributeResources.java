package lib.ui.material;

import com.valvador.masterpactmtz.china.R;

/**
 * Resource ids that the code reads under this class's name, taken from R. A name is added here
 * once its resource exists.
 */
public final class DialogAttributeResources {
    public static final int[] SEButton = R.styleable.SEButton;
    public static final int SEButton_seButtonType = R.styleable.SEButton_seButtonType;
    public static final int[] SECloseButton = R.styleable.SECloseButton;
    public static final int SECloseButton_seCloseButtonType = R.styleable.SECloseButton_seCloseButtonType;
    public static final int[] SETabLayout = R.styleable.SETabLayout;
    public static final int SETabLayout_seTabLayoutType = R.styleable.SETabLayout_seTabLayoutType;
}
