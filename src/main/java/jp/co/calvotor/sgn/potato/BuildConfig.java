package jp.co.calvotor.sgn.potato;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
