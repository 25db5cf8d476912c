package com.bridelor.locmgr;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
