package com.callaza.impulse.free;

/** The build's constants that the code reads: this is the free flavour. */
public final class BuildConfig {
    public static final String FLAVOR = "free";
}
