/*
 * Pages through the feature screens, one fragment per background image, and ends the sequence at
 * the last page's start button. Each page reads its index from its arguments, so both the page
 * count and the background shown come from BACKGROUNDS.
 */
package com.torbeno.android.kkdz.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.torbeno.android.kkdz.system.global.OuerDispatcher;

/**
 * 功能描述：新功能展示页，最后一页的开始按钮记下当前版本并进入主页
 */
public class FeatureAdapter extends FragmentPagerAdapter {

    private static final int[] BACKGROUNDS = {R.drawable.feature_background1, R.drawable.feature_background2,
            R.drawable.feature_background3};

    public FeatureAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        FeaturePage page = new FeaturePage();
        Bundle args = new Bundle();
        // Passed as an argument rather than kept in a field, so the system can rebuild the
        // fragment with its index after recreation.
        args.putInt("position", position);
        page.setArguments(args);
        return page;
    }

    @Override
    public int getCount() {
        // Three backgrounds give three pages, at positions 0 to 2.
        return BACKGROUNDS.length;
    }

    /**
     * Static and left with the default no-argument constructor, which the system needs to recreate
     * fragments.
     */
    public static class FeaturePage extends Fragment implements View.OnClickListener {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            int position = getArguments().getInt("position");
            View view = inflater.inflate(R.layout.layout_feature, container, false);
            ((ImageView) view.findViewById(R.id.feature_id_background)).setImageResource(BACKGROUNDS[position]);
            View start = view.findViewById(R.id.feature_id_start);
            // Visible only on the last page, which is position 2 when there are three backgrounds.
            start.setVisibility(position == BACKGROUNDS.length - 1 ? View.VISIBLE : View.GONE);
            start.setOnClickListener(this);
            return view;
        }

        @Override
        public void onClick(View v) {
            // Stores the current version code before leaving. It then opens the main screen and
            // finishes the host activity, so back does not return here.
            OuerApplication.mPreferences.setVersionCode(OuerApplication.mAppInfo.getVersionCode());
            OuerDispatcher.goMainTabActivity(getActivity());
            getActivity().finish();
        }
    }
}
