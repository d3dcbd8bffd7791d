/* Part of the small replacement of the maker's library in this package, written from the app's calls. */
package com.torbeno.android.agnetty.base.ui;

import android.support.v4.app.Fragment;

/** Base of the app's fragments; the app's own bases add the lifecycle hooks. */
public abstract class AbsFragment extends Fragment {

}
