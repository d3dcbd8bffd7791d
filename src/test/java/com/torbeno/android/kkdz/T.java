/*
 * Static helpers that drive the main looper from the calling thread. waitFor polls a condition for
 * at most 15 real seconds, running queued main-looper tasks between polls. call wraps a future
 * start in a listener that records the outcome and waits on its done flag. login builds on call.
 */
package com.torbeno.android.kkdz;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.kkdz.data.bean.req.LoginReq;
import com.torbeno.android.kkdz.data.bean.table.User;
import com.torbeno.android.kkdz.future.base.OuerFutureListener;
import com.torbeno.android.kkdz.system.global.OuerApplication;

import org.robolectric.RuntimeEnvironment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.function.Function;

/**
 * Test helpers: wait for work on the background threads and the main looper.
 */
public final class T {

    private T() {
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    public static void waitFor(Callable<Boolean> condition) {
        // The deadline is wall-clock time, independent of the looper's clock.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not reached");
                }
                // Runs what background threads posted, and the short sleep gives those threads
                // time to work.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
        } catch (Exception e) {
            // AssertionError is not an Exception, so the timeout passes through unchanged. Checked
            // exceptions from the condition are wrapped.
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }
        // One more idle runs tasks posted in the same moment the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Like waitFor, but lets 100 ms pass on the main looper's clock at each step (work behind delays). */
    public static void until(Callable<Boolean> condition) {
        waitFor(() -> {
            // The clock advances before every check, so delayed posts come due.
            pass(100);
            return condition.call();
        });
    }

    /** Releases a pull as the list does after the gesture: down (from the start) or up (from the end). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void pull(PullToRefreshBase ptr, boolean down) throws Exception {
        // The private field is read by reflection. If no OnRefreshListener2 was set it is null and
        // the call below throws.
        Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        field.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2 listener = (PullToRefreshBase.OnRefreshListener2) field.get(ptr);
        if (down) {
            listener.onPullDownToRefresh(ptr);
        } else {
            listener.onPullUpToRefresh(ptr);
        }
    }

    /** Lets the given time pass on the main looper's clock. */
    public static void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** What a future ended with: its result or its exception. */
    public static final class Outcome {
        public Object value;
        public Exception error;
        /**
         * Set by either callback, and the only flag call waits on.
         */
        public boolean done;
        /**
         * Last progress reported, 0 if none.
         */
        public int progress;
    }

    /** Starts a call of the app's future API and waits until it completes or fails. */
    public static Outcome call(Function<OuerFutureListener, ?> start) {
        final Outcome outcome = new Outcome();
        start.apply(new OuerFutureListener(RuntimeEnvironment.getApplication()) {
            @Override
            public void onProgress(AgnettyResult result) {
                outcome.progress = result.getProgress();
            }

            @Override
            public void onComplete(AgnettyResult result) {
                outcome.value = result.getAttach();
                // value is written before done, so a reader that sees done also sees the result.
                outcome.done = true;
            }

            @Override
            public void onException(AgnettyResult result) {
                outcome.error = result.getException();
                outcome.done = true;
            }
        });
        // The listener's callbacks run on the main looper, which waitFor keeps running.
        waitFor(() -> outcome.done);
        return outcome;
    }

    /** Logs in through the app's own login call with a seeded phone account. */
    public static User login(String phone) {
        LoginReq req = new LoginReq();
        // Type 1 with a fixed password that the server's seeded phone accounts are expected to
        // accept.
        req.setType(1);
        req.setUserName(phone);
        req.setPassword("123456");
        Outcome outcome = call(l -> OuerApplication.mOuerFuture.login(req, l));
        // A failed login is turned into a test failure.
        if (outcome.error != null) {
            throw new AssertionError(outcome.error);
        }
        return (User) outcome.value;
    }
}
