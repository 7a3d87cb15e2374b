/*
 * Three int constants: activity_tnc reads an R.layout field, the other two are literals.
 */
package tnc.sdk;

public final class LayoutRes {
    public static final int activity_tnc = com.valvador.masterpactmtz.china.R.layout.activity_tnc;
    public static final int tnc = 2131558423;
    public static final int mu_act_sedialog = 2131558421;
}
