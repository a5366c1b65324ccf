package com.hz.tank.uc;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
