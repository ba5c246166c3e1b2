package com.norvanex.bakkure.mi;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
