package com.pr.zpzk;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
