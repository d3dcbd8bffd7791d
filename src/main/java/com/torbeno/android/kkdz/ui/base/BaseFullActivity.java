package com.torbeno.android.kkdz.ui.base;

/**
 * Base of the screens without a top bar that host no fragments (the album screens). It is the same
 * screen as BaseFullFragmentActivity, whose layout, loading/retry layer and OnRetryListener it uses.
 */
public abstract class BaseFullActivity extends BaseFullFragmentActivity {
}
