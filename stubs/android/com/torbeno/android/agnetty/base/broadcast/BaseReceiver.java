/* Part of the small replacement of the maker's library in this package, written from the app's calls. */
package com.torbeno.android.agnetty.base.broadcast;

import android.content.BroadcastReceiver;

/** Base of the app's receivers; they implement onReceive. */
public abstract class BaseReceiver extends BroadcastReceiver {

}
