/*
 * Lays out tab views in a horizontal row, gives each an equal share of the width, and tracks which
 * one is selected. Each tab's OnTabListener is stored as the view's tag, and clicking a tab calls
 * setCurrentTab with the index it was added at. A selection change marks views through setSelected
 * and notifies the listeners of both the new and the previous tab.
 */
package com.torbeno.android.kkdz.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.torbeno.android.actionbar.widget.MenuTab;

public class TabView extends LinearLayout {
    /**
     * -1 means no tab is selected; it is reset whenever the selected tab is removed.
     */
    private int mCurTabIndex;

    public TabView(Context context) {
        super(context);
        init(context);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public TabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mCurTabIndex = -1;

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * The tabs are exactly the child views, so the tab count is the child count.
     */
    public int getTabCount() {
        return getChildCount();
    }

    public void addTab(View view, OnTabListener listener) {
        addTab(view, listener, getTabCount());
    }

    public void addTab(View view, OnTabListener listener, int index) {
        addTab(view, listener, index, false);
    }

    public void addTab(View view, OnTabListener listener, boolean setCurrent) {
        addTab(view, listener, getTabCount(), setCurrent);
    }

    public void addTab(View view, OnTabListener listener, final int index, boolean setCurrent) {
        // A null view or an index out of range is ignored; an index equal to the count appends the
        // tab.
        if (view == null || index < 0 || index > getTabCount())
            return;
        view.setTag(listener);
        // The click handler keeps the index given here, not the view's later position among the
        // children.
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setCurrentTab(index);
            }
        });

        // A width of 0 with weight 1 splits the row evenly among all tabs.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        addView(view, index, layoutParams);

        // The first tab added is always selected; setCurrent selects a later tab as it is added.
        if (mCurTabIndex == -1) {
            setCurrentTab(0);
        } else if (setCurrent) {
            setCurrentTab(index);
        }
    }

    public void setCurrentTab(int index) {
        setCurrentTab(index, true);
    }

    public void setCurrentTab(int index, boolean notifyListeners) {
        // Indexes outside the current tabs are ignored, and the selection stays as it was.
        if (index < 0 || index >= getTabCount())
            return;
        if (mCurTabIndex == -1) {
            View newTab = getChildAt(index);
            OnTabListener newTabListener = (OnTabListener) newTab.getTag();
            mCurTabIndex = index;
            newTab.setSelected(true);
            // With notifyListeners false, the selection changes without notifying any listener.
            if (newTabListener != null && notifyListeners)
                newTabListener.onTabChanged(index);
        } else {
            // Choosing the tab that is already selected does nothing and sends no notification.
            if (index != mCurTabIndex) {
                View newTab = getChildAt(index);
                OnTabListener newTabListener = (OnTabListener) newTab.getTag();

                View oldTab = getChildAt(mCurTabIndex);
                OnTabListener oldTabListener = (OnTabListener) oldTab.getTag();

                newTab.setSelected(true);
                oldTab.setSelected(false);

                // Both listeners are told before mCurTabIndex moves; e.g. going from tab 0 to tab
                // 2 calls the new listener with 2, then the old one with 0.
                if (newTabListener != null && notifyListeners)
                    newTabListener.onTabChanged(index);
                if (oldTabListener != null && notifyListeners)
                    oldTabListener.onTabChanged(mCurTabIndex);
                mCurTabIndex = index;
            }
        }
    }

    public int getCurrentTabIndex() {
        return mCurTabIndex;
    }

    public void removeTab(MenuTab tab) {
        if (tab == null)
            return;
        // If the tab's view is not a child, indexOfChild gives -1, which removeTabAt ignores.
        removeTabAt(indexOfChild(tab.getView()));
    }

    public void removeTabAt(int index) {
        if (index < 0 || index >= getTabCount())
            return;
        removeViewAt(index);
        // Removing the selected tab clears the selection; removing one before it shifts it.
        if (index == mCurTabIndex)
            mCurTabIndex = -1;
        else if (index < mCurTabIndex)
            mCurTabIndex--;
    }

    public void removeAllTabs() {
        // Clearing the selection means the next tab added is selected automatically.
        mCurTabIndex = -1;
        removeAllViews();
    }

    /**
     * Called with the index of a tab whose selected state has changed, whether that tab gained or
     * lost the selection.
     */
    public interface OnTabListener {
        void onTabChanged(int i);
    }
}
