package com.alderix.and.icontitle;

public final class R {
  private R() {
  }
}
