/*
 * Robolectric checks of the ad SDK's wrapper code. One test checks which view classes the checker
 * from r_2.f() accepts. Another stubs the core's setAdListener to capture the listener handed to
 * it, fires each core event, and checks that the s_2 listener sees each one, in order, with the
 * wrapper as source. The third checks how v_2.a maps TriState values and null.
 */
package com.facebook.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import adcore.CoreAdListener;
import adcore.NativeAdCore;
import adcore.TriState;
import adevents.AdErrorData;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {

    /**
     * Robolectric's application context, used for the views and the core that the tests build.
     */
    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void viewCheckerMatchesOnlyTheSdksViews() {
        NativeAdCore.ViewClickChecker checker = r_2.f();
        // Three SDK view classes pass, including the hscroll b_2, which shares its simple name
        // with b_2 and so is written in full. AdIconView and a plain View do not pass.
        assertTrue(checker.isClickable(new p_2(context)));
        assertTrue(checker.isClickable(new b_2(context)));
        assertTrue(checker.isClickable(new com.facebook.ads.internal.view.hscroll.b_2(context)));
        assertFalse(checker.isClickable(new AdIconView(context)));
        assertFalse(checker.isClickable(new View(context)));
    }

    @Test
    public void listenerGetsTheWrapperNotTheCore() {
        final CoreAdListener[] coreListener = new CoreAdListener[1];
        // Because the override does not call super, the listener is stored here, and the test can
        // play the core's part by calling it directly.
        NativeAdCore core = new NativeAdCore(context, "placement", null) {
            @Override
            public void setAdListener(CoreAdListener listener) {
                coreListener[0] = listener;
            }
        };
        r_2 ad = new r_2(core) {
        };
        final List<String> calls = new ArrayList<>();
        ad.a(new s_2() {
            public void a(Ad from) {
                // Each callback checks that it received the wrapper ad, not the core.
                assertSame(ad, from);
                calls.add("clicked");
            }

            public void a(Ad from, AdError error) {
                assertSame(ad, from);
                calls.add("error " + error.getErrorCode() + " " + error.getErrorMessage());
            }

            public void b(Ad from) {
                assertSame(ad, from);
                calls.add("impression");
            }

            public void c(Ad from) {
                assertSame(ad, from);
                calls.add("media");
            }

            public void d(Ad from) {
                assertSame(ad, from);
                calls.add("loaded");
            }
        });
        // The events are fired in an order unlike the s_2 declarations, so the list records which
        // callback each one reaches. onAdLoaded reaches d, onError reaches a with two arguments,
        // onAdClicked reaches a, onLoggingImpression reaches b and onMediaDownloaded reaches c.
        coreListener[0].onAdLoaded();
        coreListener[0].onError(new AdErrorData(7, "No fill"));
        coreListener[0].onAdClicked();
        coreListener[0].onLoggingImpression();
        coreListener[0].onMediaDownloaded();
        // Error code 7 and the "No fill" message reach the callback as they were given.
        assertEquals("[loaded, error 7 No fill, clicked, impression, media]", calls.toString());
    }

    @Test
    public void triStateMapsOntoTheSetting() {
        // A null TriState maps to DEFAULT, the same as TriState.DEFAULT.
        assertEquals(v_2.DEFAULT, v_2.a(null));
        assertEquals(v_2.DEFAULT, v_2.a(TriState.DEFAULT));
        assertEquals(v_2.ON, v_2.a(TriState.ON));
        assertEquals(v_2.OFF, v_2.a(TriState.OFF));
    }
}
