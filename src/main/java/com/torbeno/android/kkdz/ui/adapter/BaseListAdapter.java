/*
 * Generic base for list adapters: holds the item list plus the image loader, inflater and display
 * options that subclasses use to build rows. Mutators change mList in place and then call
 * notifyDataSetChanged so the list redraws, except updateItem, which leaves the redraw to the
 * caller. setList replaces the reference instead, so later calls act on the caller's own list
 * object. Item ids are plain positions.
 */
package com.torbeno.android.kkdz.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbeno.android.kkdz.system.global.OuerApplication;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected final String TAG = getClass().getSimpleName();
    protected Context mContext;
    protected List<T> mList;
    protected ImageLoader mImageLoader;
    protected LayoutInflater mInflater;
    protected DisplayImageOptions mOptions;


    public BaseListAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mList = new ArrayList<T>();
        // Display options are the application-wide default object, not a per-adapter copy.
        mOptions = OuerApplication.mDefaultOptions;
        mImageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        // A null list, possible after setList(null), counts as empty.
        return isDataNotNull() ? mList.size() : 0;
    }

    @Override
    public T getItem(int pos) {
        // Positions past the end return null instead of throwing.
        return mList != null && mList.size() > pos ? mList.get(pos) : null;
    }
    
    /**
     * Replaces in place without notifyDataSetChanged; ignored when pos is past the end.
     */
    public void updateItem(int pos, T item) {
		if (isDataNotNull() && mList.size() > pos) {
			mList.set(pos, item);
		}
	}
    
    private boolean isDataNotNull() {
        return mList != null;
    }

    public List<T> getList() {
        return mList;
    }


    @Override
    public long getItemId(int pos) {
        // The position doubles as the id, so ids change when items move.
        return pos;
    }


    /**
     * Null items are skipped; position follows List.add, so it must lie between 0 and the current
     * size.
     */
    public void addItem(int position, T item) {
        if (isDataNotNull() && item != null) {
            mList.add(position, item);
            notifyDataSetChanged();
        }
    }


    public void addItem(T item) {
        if (isDataNotNull() && item != null) {
            mList.add(item);
            notifyDataSetChanged();
        }
    }


    /**
     * Accepts null; the guarded methods then do nothing and getCount returns 0.
     */
    public void setList(List<T> list) {
		mList = list;
		notifyDataSetChanged();
	}
    
    /**
     * A null or empty list changes nothing and triggers no redraw.
     */
    public void addList(int position, List<T> list) {
        if (isDataNotNull() && list != null && list.size() > 0) {
            mList.addAll(position, list);
            notifyDataSetChanged();
        }
    }


    public void addList(List<T> list) {
        if (isDataNotNull() && list != null && list.size() > 0) {
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }


    public void clearAll() {
        if (isDataNotNull()) {
            mList.clear();
            notifyDataSetChanged();
        }
    }


}
