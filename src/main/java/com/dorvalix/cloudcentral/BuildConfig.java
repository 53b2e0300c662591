package com.dorvalix.cloudcentral;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
