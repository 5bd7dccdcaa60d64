package com.unity3d.player.UnityPlayerActivity2;

public final class R {
  private R() {}
}
