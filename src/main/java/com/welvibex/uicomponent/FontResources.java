/*
 * Raw resource ids for fonts; FontLoader loads roboto_regular as the shared typeface.
 */
package com.welvibex.uicomponent;

public final class FontResources {
    public static final int arialroundedmt = 2131755009;
    public static final int arialroundedmtbold = 2131755010;
    public static final int roboto_regular = 2131755014;
}
