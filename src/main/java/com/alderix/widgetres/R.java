package com.alderix.widgetres;

public final class R {
  private R() {}

  public static final class dimen {
    public static int widget_margin = 0x7f060095;

    private dimen() {}
  }

  public static final class drawable {
    public static int ic_widget = 0x7f07007d;

    private drawable() {}
  }

  public static final class id {
    public static int widgetLayout = 0x7f090152;

    private id() {}
  }

  public static final class layout {
    public static int widget = 0x7f0c0033;

    private layout() {}
  }

  public static final class string {
    public static int add_widget = 0x7f0f0022;
    public static int app_name = 0x7f0f0024;
    public static int appwidget_text = 0x7f0f0025;

    private string() {}
  }

  public static final class xml {
    public static int widget_info = 0x7f120002;

    private xml() {}
  }
}
