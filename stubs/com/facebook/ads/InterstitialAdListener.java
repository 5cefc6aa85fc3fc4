/*
 * Stand-in for the ad SDK (no ad is ever served): what an interstitial ad reports: a(ad) loaded, b to e the other events, onError.
 */
package com.facebook.ads;

public interface InterstitialAdListener {

    void a(Ad ad);

    void b(Ad ad);

    void c(Ad ad);

    void d(Ad ad);

    void e(Ad ad);

    void onError(Ad ad, AdError adError);
}
