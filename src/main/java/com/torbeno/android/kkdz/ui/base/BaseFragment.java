/*
 * Adds lifecycle bookkeeping to fragments: a one-time setup hook after the activity is created, a
 * list of asynchronous futures, and local broadcast receivers keyed by action. Subclasses attach
 * futures and register actions while the fragment is alive. onDestroy cancels every attached
 * future and unregisters every receiver still in the map, so neither outlives the fragment. Each
 * non-null broadcast received is passed to the overridable onReceive hook.
 */
package com.torbeno.android.kkdz.ui.base;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

import com.torbeno.android.agnetty.base.broadcast.BaseReceiver;
import com.torbeno.android.agnetty.base.ui.AbsFragment;
import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseFragment extends AbsFragment {

    private List<AgnettyFuture> mFutures;
    private Map<String, FragmentReceiver> mReceiverMap;

    /**
     * Holds the value given to setNetOption, for subclasses to read.
     */
    protected boolean mNetOption;

    /**
     * Guards initAfterActivityCreated so it runs once per fragment instance, even if
     * onActivityCreated is called again on the same instance.
     */
    private boolean initActivity = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!initActivity) {
            initActivity = true;
            initAfterActivityCreated(savedInstanceState);
        }
    }

    protected void initAfterActivityCreated(Bundle savedInstanceState) {
    }

    public void attachDestroyFutures(AgnettyFuture future) {
        if (mFutures == null) {
            mFutures = new ArrayList<AgnettyFuture>();
        }
        mFutures.add(future);
    }

    /**
     * Null entries are skipped, and the list is cleared afterwards, so a second call cancels
     * nothing twice.
     */
    public void destroyFutures() {
        if (ListUtil.isNotEmpty(mFutures)) {
            for (AgnettyFuture future : mFutures) {
                if (null != future) {
                    future.cancel();
                }
            }
            mFutures.clear();
        }
    }

    public void setNetOption(boolean value) {
        mNetOption = value;
    }

    /**
     * Returns null when the host activity is missing or is not a BaseFragmentActivity.
     */
    public BaseFragmentActivity getBaseFragmentActivity() {
        FragmentActivity activity = getActivity();
        activity = activity instanceof BaseFragmentActivity ? activity : null;
        return (BaseFragmentActivity) activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        destroyFutures();

        if (mReceiverMap != null) {
            for (String action : mReceiverMap.keySet()) {
                LocalBroadcastManager.getInstance(getBaseFragmentActivity()).unregisterReceiver(
                        mReceiverMap.get(action));
            }
            mReceiverMap.clear();
        }
    }

    /**
     * Blank actions are ignored, and an action already in the map keeps its existing receiver.
     * Registering the same action twice therefore still delivers each broadcast once.
     */
    public void registerAction(String action) {
        if (!StringUtil.isBlank(action)) {
            if (mReceiverMap == null) {
                mReceiverMap = new HashMap<String, BaseFragment.FragmentReceiver>();
            }
            if (!mReceiverMap.containsKey(action)) {
                FragmentReceiver receiver = new FragmentReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(action);
                LocalBroadcastManager.getInstance(getBaseFragmentActivity()).registerReceiver(receiver, filter);
                mReceiverMap.put(action, receiver);
            }
        }
    }

    /**
     * Does nothing for blank actions or for actions that were never registered.
     */
    public void unregisterAction(String action) {
        if (!StringUtil.isBlank(action)) {
            if (mReceiverMap != null) {
                if (mReceiverMap.containsKey(action)) {
                    LocalBroadcastManager.getInstance(getBaseFragmentActivity()).unregisterReceiver(
                            mReceiverMap.get(action));
                    mReceiverMap.remove(action);
                }
            }
        }
    }

    protected void onReceive(Intent intent) {
    }

    private class FragmentReceiver extends BaseReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                LogUtil.d(getClass().getSimpleName() + " action:" + intent.getAction());
                BaseFragment.this.onReceive(intent);
            }
        }
    }
}
