package com.alderix.notifres;

public final class R {
  private R() {}

  public static final class drawable {
    public static int ic_notif = 0x7f07007b;
    public static int ic_notif_large = 0x7f07007c;

    private drawable() {}
  }

  public static final class raw {
    public static int custom_sound = 0x7f0e0002;

    private raw() {}
  }
}
