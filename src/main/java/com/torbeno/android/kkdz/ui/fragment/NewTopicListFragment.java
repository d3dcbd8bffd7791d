/*
 * Topic list showing ETopicType.NEW items, titled with the newest string and registering the
 * newest broadcast action after the base views are built.
 */
package com.torbeno.android.kkdz.ui.fragment;

import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.data.enums.ETopicType;

public class NewTopicListFragment extends BaseTopicLitFragment {

	@Override
	protected void initTop() {
		super.initTop();
		showTitle(R.string.home_new);
	}

	@Override
	protected ETopicType getTopicType() {
		return ETopicType.NEW;
	}

	@Override
	protected void initViews() {
		super.initViews();
		registerAction("com.torbeno.android.kkdz.BROADCAST_ACTION.ACTIVITY_NEWEST_ACTION");
	}

}
