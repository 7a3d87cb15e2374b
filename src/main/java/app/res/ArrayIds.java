/*
 * Int identifiers for array resources, numbered consecutively from 2130903040 in declaration
 * order.
 */
package app.res;

public final class ArrayIds {
    public static final int arr_guide_key;
    public static final int arr_guide_value;
    public static final int arr_ml_guide_value;
    public static final int auth_page_descriptions = 2130903043;

    static {
        // Static-block values are read at run time, not inlined.
        arr_guide_key = 2130903040;
        arr_guide_value = 2130903041;
        arr_ml_guide_value = 2130903042;
    }
}
