/*
 * Wraps one NativeAdCore, built from a context and placement id or passed in by code in the same
 * package, and forwards nearly every call to it: ad text, load and validity state, click
 * restriction, icon and media flags, event dispatch and destroy. A listener given to a(s_2) is
 * adapted into a CoreAdListener, so core callbacks reach it with this wrapper as the ad. The core
 * is final, so every instance method acts on the same core for the object's whole life.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import adcore.AdInfo;
import adcore.ClickMode;
import adcore.CoreAdListener;
import adcore.NativeAdCore;
import adevents.AdErrorData;
import adevents.AdViewEvent;
import adinfo.AdCoreInfo;

public abstract class r_2 implements Ad {

  private final NativeAdCore a;

  public r_2(Context context, String placementId) {
    // The checker from f() goes into the core at construction, so only the view types it accepts
    // are treated as clickable by this core.
    a = new NativeAdCore(context, placementId, f());
  }

  /**
   * Uses the given core as is; no checker is installed here.
   */
  r_2(NativeAdCore core) {
    this.a = core;
  }

  /**
   * Matches views that belong to the ad SDK itself.
   */
  public static NativeAdCore.ViewClickChecker f() {
    return new NativeAdCore.ViewClickChecker() {
      @Override
      public boolean isClickable(View view) {
        return view instanceof p_2 || view instanceof com.facebook.ads.b_2
            || view instanceof com.facebook.ads.internal.view.hscroll.b_2;
      }
    };
  }

  void a(AdViewEvent event) {
    a.dispatchEvent(event);
  }

  void a(AdIconView view) {
    // A null view leaves the flag as it was; these methods only ever turn it on, never off.
    if (view != null) {
      a.setIconViewEnabled(true);
    }
  }

  void a(MediaView view) {
    if (view != null) {
      a.setMediaViewEnabled(true);
    }
  }

  /**
   * Passes the given click restriction on to the core.
   */
  public void a(b_2 clickRestriction) {
    // A null restriction throws NullPointerException when a() is called on it.
    a.setClickRestriction(clickRestriction.a(), null);
  }

  /**
   * Each constant carries the core ClickMode of the same name, which a() hands to the core.
   */
  public enum b_2 {
    NONE(ClickMode.NONE),
    ALL(ClickMode.ALL);

    private final ClickMode c;

    b_2(ClickMode mode) {
      c = mode;
    }

    ClickMode a() {
      return c;
    }
  }

  public void a(final s_2 adListener) {
    // A null listener returns before touching the core, so any listener set earlier stays in
    // place.
    if (adListener == null) {
      return;
    }

    // Forwards each core callback with this wrapper as the ad: load to d, error to a with the
    // converted AdError, click to a, impression to b, media download to c.
    a.setAdListener(new CoreAdListener() {
      @Override
      public void onAdLoaded() {
        adListener.d(r_2.this);
      }

      @Override
      public void onError(AdErrorData error) {
        adListener.a(r_2.this, AdError.a(error));
      }

      @Override
      public void onAdClicked() {
        adListener.a(r_2.this);
      }

      @Override
      public void onLoggingImpression() {
        adListener.b(r_2.this);
      }

      @Override
      public void onMediaDownloaded() {
        adListener.c(r_2.this);
      }
    });
  }

  NativeAdCore g() {
    return a;
  }

  AdCoreInfo h() {
    return a.getCoreInfo();
  }

  /**
   * Same as {@link #a(b_2) a(b_2.ALL)}.
   */
  public void i() {
    a(b_2.ALL);
  }

  public boolean j() {
    return a.isAdLoaded();
  }

  public boolean k() {
    return a.isAdValid();
  }

  public static class a_2 {
    private final AdInfo a;

    a_2(AdInfo attributes) {
      this.a = attributes;
    }
  }

  public a_2 l() {
    // Returns null when the core has no attributes; otherwise wraps them in a new a_2 on each
    // call.
    AdInfo adInfo = a.getAdAttributes();
    return adInfo == null ? null : new a_2(a.getAdAttributes());
  }

  public String m() {
    return a.getAdTitle();
  }

  public String n() {
    return a.getAdSubtitle();
  }

  public String o() {
    return a.getAdBody();
  }

  public String p() {
    return a.getAdCallToAction();
  }

  public String q() {
    return a.getAdSocialContext();
  }

  public String r() {
    return a.getAdvertiserName();
  }

  public String s() {
    return a.getAdIconUrl();
  }

  String t() {
    return a.getPlacementId();
  }

  /**
   * Destroys the underlying core.
   */
  public void u() {
    a.destroy();
  }
}
