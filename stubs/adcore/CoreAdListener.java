/*
 * Stand-in for the ad SDK (no ad is ever served): what the ad core reports.
 */
package adcore;

import adevents.AdErrorData;

public interface CoreAdListener {

    void onAdLoaded();

    void onError(AdErrorData error);

    void onAdClicked();

    void onLoggingImpression();

    void onMediaDownloaded();
}
