package com.dradatro.usedcar;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
