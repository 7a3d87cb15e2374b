/*
 * Sets a toolbar title together with one of two display modes.
 */
package com.welvibex.lanrotec.ui.interfaces;

public interface ToolbarTitleInterface {

   public enum Mode {
      ASSISTANT,
      DASHBOARD,
   }

   public void setTitle2(Mode mode,
                         String title);
}
