/*
 * Two int constants; only menu_log is not inlined into callers.
 */
package app.res.strings;

public final class MenuIds {
   public static final int menu_log;
   public static final int mu_act_sedialog = 2131558421;

   static {
      menu_log = 2131558415;
   }
}
