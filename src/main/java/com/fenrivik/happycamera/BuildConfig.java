package com.fenrivik.happycamera;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
