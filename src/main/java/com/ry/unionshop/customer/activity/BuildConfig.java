package com.ry.unionshop.customer.activity;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
