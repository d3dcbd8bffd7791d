/*
 * Draws a loading/retry layer over a holder view that the owner sets, together with mEnabled and
 * mOnRetry, before calling show. The first show inflates the layer and wires its retry click.
 * Later calls only switch which of the progress and retry views is visible.
 */
package com.torbeno.android.kkdz.ui.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.torbeno.android.kkdz.R;

/**
 * The loading/retry layer (layout_base_net) of the base screens and BaseDialog. It shows only once
 * the owner's net option is on; a click on its retry view hides it and runs the retry action.
 */
final class NetLayer {

    /**
     * Must be set before the first enabled show, because inflate reads it as an include, a
     * ViewStub or a container.
     */
    View mHolder;
    private View mLayer;
    private View mProgress;
    private View mRetry;

    boolean mEnabled;
    Runnable mOnRetry;

    /** Shows the progress (loading true) or the retry view. */
    void show(boolean loading) {
        // While disabled nothing is inflated, so hide also finds mLayer null and does nothing.
        if (!mEnabled) {
            return;
        }
        if (mLayer == null) {
            mLayer = inflate(mHolder, R.layout.layout_base_net, R.id.base_net_id_retry);
            mProgress = mLayer.findViewById(R.id.base_net_id_progress);
            mRetry = mLayer.findViewById(R.id.base_net_id_retry);
            mRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hiding comes before the action so that a retry which calls show(true) again
                    // ends with the layer visible rather than hidden right after.
                    hide(true);
                    if (mOnRetry != null) {
                        mOnRetry.run();
                    }
                }
            });
        }
        mLayer.setVisibility(View.VISIBLE);
        mProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        mRetry.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    /** Ends the loading; a retry view that shows stays unless all. */
    void hide(boolean all) {
        // After show(true) the retry view is GONE, so hide(false) removes the layer. After
        // show(false) the retry view stays up.
        if (mLayer != null && (all || mRetry.getVisibility() != View.VISIBLE)) {
            mLayer.setVisibility(View.GONE);
        }
    }

    /**
     * The view showing the layout at holder: holder itself when it already has the layout's view
     * childId (an include), else the layout put into holder as a ViewStub (replacing it) or as a
     * container.
     */
    static View inflate(View holder, int layout, int childId) {
        if (holder.findViewById(childId) != null) {
            return holder;
        }
        if (holder instanceof ViewStub) {
            ViewStub stub = (ViewStub) holder;
            stub.setLayoutResource(layout);
            return stub.inflate();
        }
        // Here holder must be a ViewGroup. The layout is attached into it, and holder itself is
        // returned as the layer.
        LayoutInflater.from(holder.getContext()).inflate(layout, (ViewGroup) holder, true);
        return holder;
    }
}
