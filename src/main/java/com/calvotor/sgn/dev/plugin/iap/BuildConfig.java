package com.calvotor.sgn.dev.plugin.iap;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
