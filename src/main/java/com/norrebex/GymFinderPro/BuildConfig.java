package com.norrebex.GymFinderPro;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
