/*
 * Stand-in for the ad SDK (no ad is ever served): an ad.
 */
package com.facebook.ads;

public interface Ad {
}
