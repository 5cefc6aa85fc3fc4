/*
 * Stand-in for the ad SDK (no ad is ever served): the listener of a native ad.
 */
package com.facebook.ads;

public interface s_2 {

    /** The ad was clicked. */
    void a(Ad ad);

    void a(Ad ad, AdError adError);

    /** An impression was logged. */
    void b(Ad ad);

    /** The ad's media was downloaded. */
    void c(Ad ad);

    /** The ad loaded. */
    void d(Ad ad);
}
