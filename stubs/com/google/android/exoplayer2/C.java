// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer:exoplayer-core 2.9.6, not served): the constants the stand-ins use.
package com.google.android.exoplayer2;

public final class C {
    /** An unknown or unset time. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private C() {
    }
}
