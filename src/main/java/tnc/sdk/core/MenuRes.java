package tnc.sdk.core;

import tnc.sdk.LayoutRes;

/**
 * Menu ids of the terms screen.
 */
public final class MenuRes {
    public static final int tnc = LayoutRes.tnc;
}
