package com.torbeno.android.kkdz.ui.base;

/**
 * Base of the top-bar screens that host no fragments. It is the same screen as
 * BaseTopFragmentActivity, whose bar helpers and OnLeftListener/OnRightListener it uses.
 */
public abstract class BaseTopActivity extends BaseTopFragmentActivity {
}
