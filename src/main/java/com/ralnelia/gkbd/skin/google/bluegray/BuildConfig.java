package com.ralnelia.gkbd.skin.google.bluegray;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
    public final static boolean DEBUG = false;
}
