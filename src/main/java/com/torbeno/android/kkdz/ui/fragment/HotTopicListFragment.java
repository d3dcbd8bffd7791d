/*
 * Topic list showing ETopicType.HOT items, registering the hot broadcast action once the base
 * views exist.
 */
package com.torbeno.android.kkdz.ui.fragment;

import com.torbeno.android.kkdz.data.enums.ETopicType;

public class HotTopicListFragment extends BaseTopicLitFragment {

	@Override
	protected ETopicType getTopicType() {
		return ETopicType.HOT;
	}

	@Override
	protected void initViews() {
		super.initViews();
		registerAction("com.torbeno.android.kkdz.BROADCAST_ACTION.ACTIVITY_HOT_ACTION");
	}

}
