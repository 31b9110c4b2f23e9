package com.braremex.lndd;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
