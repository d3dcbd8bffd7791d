/*
 * Topic list showing ETopicType.RECOMMEND items, registering the recommend broadcast action after
 * the base views exist; used as HomeFragment's first tab.
 */
package com.torbeno.android.kkdz.ui.fragment;

import com.torbeno.android.kkdz.data.enums.ETopicType;

public class RecommendTopicListFragment extends BaseTopicLitFragment {

	@Override
	protected ETopicType getTopicType() {
		return ETopicType.RECOMMEND;
	}

	@Override
	protected void initViews() {
		super.initViews();
		registerAction("com.torbeno.android.kkdz.BROADCAST_ACTION.ACTIVITY_RECOMMEND_ACTION");
	}

}
