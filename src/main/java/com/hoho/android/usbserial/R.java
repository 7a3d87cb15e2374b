package com.hoho.android.usbserial;

public final class R {
  private R() { }

  public static final class id {
    private id() { }

    public static final int textWatcher = 2131297872;
    public static final int onDateChanged = 2131297324;
    public static final int onAttachStateChangeListener = 2131297323;
    public static final int dataBinding = 2131296650;
  }
}
