package com.quavoto.ditck.mi;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
