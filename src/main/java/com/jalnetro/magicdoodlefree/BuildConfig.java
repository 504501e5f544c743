package com.jalnetro.magicdoodlefree;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
