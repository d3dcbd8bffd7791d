/*
 * Declares an empty adapter class with no fields or methods.
 */
package com.torbeno.android.kkdz.ui.adapter;

public class UserCollectAdapter {
}
