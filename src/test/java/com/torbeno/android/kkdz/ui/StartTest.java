/*
 * Drives the app's launch under Robolectric. splashOpens starts SplashActivity with a launcher
 * intent, checks that nothing is started after the first T.pass(1400), then waits for the screen
 * the splash opens and checks that the splash finishes. The two launch tests differ only in the
 * stored version code: with none set the splash opens FeatureActivity, and with 1050 set it opens
 * MainTabActivity. The feature-page test links the two, because pressing start on the last page is
 * what stores 1050.
 */
package com.torbeno.android.kkdz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.T;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.torbeno.android.kkdz.ui.activity.FeatureActivity;
import com.torbeno.android.kkdz.ui.activity.MainTabActivity;
import com.torbeno.android.kkdz.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's start: splash, feature pages, main tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Starts the splash as the launcher does and returns the class of the screen it opens. */
    static String splashOpens() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        T.pass(1400);
        // Nothing may be started yet here, so a splash that moves on too early fails at this
        // assertion instead of passing the wait below.
        assertNull(shadowOf(splash).getNextStartedActivity());
        T.pass(100);
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the one-element array keeps the
        // intent that made the condition true; a second call after the wait would give null.
        T.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        // The splash must have called finish itself, not only started the next screen.
        assertTrue(splash.isFinishing());
        // The class name is returned as a string, so callers compare it with Class.getName() of
        // the expected activity.
        return next[0].getComponent().getClassName();
    }

    @Test
    public void firstStartOpensFeaturePages() {
        assertEquals(FeatureActivity.class.getName(), splashOpens());
    }

    @Test
    public void featurePagesStartStoresVersionAndOpensMainTabs() {
        // setup() runs the activity through create, start and resume, so the pager and its adapter
        // exist when it is looked up.
        FeatureActivity feature = Robolectric.buildActivity(FeatureActivity.class).setup().get();
        ViewPager pager = (ViewPager) feature.findViewById(R.id.feature_id_image);
        pager.setCurrentItem(1);
        T.pass(500);
        assertEquals(1, pager.getCurrentItem());
        // A full back press, key down then key up, is sent from a middle page; the next assertion
        // requires the feature pages to stay open.
        feature.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        feature.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(feature.isFinishing());
        // The last page is at count minus one, e.g. index 3 when the adapter has four pages.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        T.pass(500);
        View start = null;
        // ViewPager keeps neighbouring pages as children, each with its own feature_id_start view,
        // so the loop keeps the one that is VISIBLE; if none is, start stays null and the click
        // throws, failing the test.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i).findViewById(R.id.feature_id_start);
            if (page.getVisibility() == View.VISIBLE) {
                start = page;
            }
        }
        start.performClick();
        // Pressing start stores version code 1050, the same value laterStartOpensMainTabs sets to
        // reach the later-start branch.
        assertEquals(1050, OuerApplication.mPreferences.getVersionCode());
        assertEquals(MainTabActivity.class.getName(),
                shadowOf(feature).getNextStartedActivity().getComponent().getClassName());
        assertTrue(feature.isFinishing());
    }

    @Test
    public void laterStartOpensMainTabs() {
        // Storing 1050 has the same effect as finishing the feature pages, so the splash must go
        // straight to the main tabs.
        OuerApplication.mPreferences.setVersionCode(1050);
        assertEquals(MainTabActivity.class.getName(), splashOpens());
    }
}
