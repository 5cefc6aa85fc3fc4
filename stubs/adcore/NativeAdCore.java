/*
 * Stand-in for the ad SDK (no ad is ever served): the core of a native ad. It keeps what it is given (placement id, click
 * checker, listener, click mode, view flags) and never loads an ad, so it has no ad text.
 */
package adcore;

import android.content.Context;
import android.view.View;

import java.util.List;

import adevents.AdViewEvent;
import adinfo.AdCoreInfo;

public class NativeAdCore {

    /** Tells whether a view takes the ad's clicks. */
    public interface ViewClickChecker {
        boolean isClickable(View view);
    }

    private final String placementId;
    private final ViewClickChecker clickChecker;
    private CoreAdListener listener;
    private ClickMode clickMode = ClickMode.NONE;
    private boolean iconViewEnabled, mediaViewEnabled, destroyed;

    public NativeAdCore(Context context, String placementId, ViewClickChecker clickChecker) {
        this.placementId = placementId;
        this.clickChecker = clickChecker;
    }

    public void dispatchEvent(AdViewEvent event) {
    }

    public void setIconViewEnabled(boolean enabled) {
        iconViewEnabled = enabled;
    }

    public void setMediaViewEnabled(boolean enabled) {
        mediaViewEnabled = enabled;
    }

    public void setClickRestriction(ClickMode mode, List<View> views) {
        clickMode = mode;
    }

    public void setAdListener(CoreAdListener listener) {
        this.listener = listener;
    }

    public AdCoreInfo getCoreInfo() {
        return null;
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean isAdValid() {
        return false;
    }

    public AdInfo getAdAttributes() {
        return null;
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdSubtitle() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdIconUrl() {
        return null;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
