/*
 * Starts the splash screen with a launcher intent and then follows up to four screen changes. Each
 * step lets the splash delay pass and waits for a started activity, which it then builds and
 * prints. A feature screen that starts nothing is paged to its end and its start button is
 * clicked. The run ends on any other screen that starts nothing. The main tab screen is printed
 * only after its feed text appears.
 */
package com.torbeno.android.kkdz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbeno.android.kkdz.ui.activity.FeatureActivity;
import com.torbeno.android.kkdz.ui.activity.MainTabActivity;
import com.torbeno.android.kkdz.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: runs the app in its host as a launcher would start it, with the
 * replacement server in this JVM, and prints each screen it reaches and what that screen shows.
 * Not part of the test run (surefire leaves it out); started with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("API server: " + TestApp.server.getBaseUrl());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup runs the activity through create, start and resume.
        Activity screen = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        show(screen);
        // Each round that clicks through the feature screen also counts as one of the four.
        for (int step = 0; step < 4; step++) {
            T.pass(SplashActivity.SPLASH_DELAY_NORMAL);
            final Activity current = screen;
            final Intent[] next = new Intent[1];
            try {
                // waitFor throws AssertionError after 15 seconds if no activity is started, which
                // the catch below treats as the screen staying.
                T.waitFor(() -> (next[0] = shadowOf(current).getNextStartedActivity()) != null);
            } catch (AssertionError stays) {
                if (current instanceof FeatureActivity) {
                    // as a user would: swipe to the last page and tap its start button
                    ViewPager pager = (ViewPager) current.findViewById(R.id.feature_id_image);
                    pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                    T.pass(500);
                    show(current);
                    // The click may start the next screen, which the following round picks up.
                    clickVisible(current.getWindow().getDecorView(), R.id.feature_id_start);
                    continue;
                }
                // Any other screen that stays ends the walk.
                break;
            }
            @SuppressWarnings("unchecked")
            Class<Activity> type = (Class<Activity>) Class.forName(next[0].getComponent().getClassName());
            // Each screen is built anew from the started intent, and the previous one is left as
            // it was.
            screen = Robolectric.buildActivity(type, next[0]).setup().get();
            final View shown = screen.getWindow().getDecorView();
            if (screen instanceof MainTabActivity) {
                // the joke feed answers from the server
                T.waitFor(() -> {
                    T.pass(100);
                    return shownView(shown, R.id.content_tv);
                });
            } else {
                T.pass(2000);
            }
            show(screen);
        }
    }

    /**
     * Depth-first search for a shown view with this id.
     */
    private static boolean shownView(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shownView(group.getChildAt(i), id)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean clickVisible(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            // The result is performClick's, so an unhandled click lets the search go on to later
            // views.
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickVisible(group.getChildAt(i), id)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Hidden subtrees are skipped, so only what the screen shows is printed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
