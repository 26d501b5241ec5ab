package com.dalnedor.threekingdomstactics.uc;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
