/*
 * Base screen that drives creation through a fixed chain of hooks and ties cleanup to destruction.
 * Futures passed to attachDestroyFutures are cancelled in onDestroy. Each action registered with
 * registerAction gets its own local receiver that forwards to the single onReceive hook, until
 * unregisterAction or onDestroy removes it.
 */
package com.torbeno.android.kkdz.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

import com.torbeno.android.agnetty.future.core.AgnettyFuture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base activity: builds the screen through init, initBaseViews, initLayout and initViews, and
 * releases its futures and local broadcast receivers in onDestroy.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    /**
     * Entries are never removed before onDestroy, even after a future finishes.
     */
    private final List<AgnettyFuture> mFutures = new ArrayList<AgnettyFuture>();
    /**
     * Keyed by action, so each action has at most one receiver and can be unregistered by name.
     */
    private final Map<String, BroadcastReceiver> mReceivers = new HashMap<String, BroadcastReceiver>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixed order: init with the saved state, then the base frame, then the subclass layout,
        // then the wiring of views.
        init(savedInstanceState);
        initBaseViews();
        initLayout();
        initViews();
    }

    protected void init(Bundle savedInstanceState) {
    }

    protected void initBaseViews() {
    }

    protected abstract void initLayout();

    protected abstract void initViews();

    /** The id of the view holding the screen's content, e.g. for adding a fragment. */
    public abstract int getContentId();

    public void attachDestroyFutures(AgnettyFuture future) {
        mFutures.add(future);
    }

    /** One receiver per action; an action already registered is ignored. */
    public void registerAction(String action) {
        if (action == null || mReceivers.containsKey(action)) {
            return;
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Every action ends in the same hook, so subclasses must tell them apart by
                // intent.getAction().
                BaseFragmentActivity.this.onReceive(intent);
            }
        };
        mReceivers.put(action, receiver);
        // Registered with LocalBroadcastManager, so only broadcasts sent through it within this
        // process arrive here.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(action));
    }

    public void unregisterAction(String action) {
        // An action that was never registered, or was already removed, is ignored.
        BroadcastReceiver receiver = mReceivers.remove(action);
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
    }

    protected void onReceive(Intent intent) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (AgnettyFuture future : mFutures) {
            // Null entries are allowed and are skipped.
            if (future != null) {
                future.cancel();
            }
        }
        mFutures.clear();
        for (BroadcastReceiver receiver : mReceivers.values()) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
        mReceivers.clear();
    }
}
