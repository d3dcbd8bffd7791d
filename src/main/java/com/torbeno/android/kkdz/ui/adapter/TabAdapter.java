/*
 * Serves a list of BaseFragment pages to a FragmentPagerAdapter, with the page count taken from
 * that list.
 */
package com.torbeno.android.kkdz.ui.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.kkdz.ui.base.BaseFragment;

import java.util.List;

public class TabAdapter extends FragmentPagerAdapter {

    /**
     * Stored as passed in, not copied, so getItem and getCount read the caller's list.
     */
    private final  List<BaseFragment>  mFragments;
    
    public TabAdapter( FragmentManager fm, List<BaseFragment>  fragments){
        super( fm );
        this.mFragments = fragments;
    }
    
    @Override
    public BaseFragment getItem( int position ) {
        // Returns null when the list is empty. Otherwise position must be below the list size.
        return ListUtil.isNotEmpty( mFragments ) ? mFragments.get( position ) : null ;
    }
    
    @Override
    public int getCount() {
        return ListUtil.getCount( mFragments );
    }

}
