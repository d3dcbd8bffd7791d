/* Part of the small replacement of the maker's library in this package, written from the app's calls. */
package com.torbeno.android.agnetty.base.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/** A support DialogFragment with the setup hooks the app's dialog base routes its inner dialog to. */
public abstract class AbsFragmentDialog extends DialogFragment {

	protected void init(Bundle savedInstanceState) {
	}

	protected abstract void initLayout();

	protected abstract void initViews();

}
