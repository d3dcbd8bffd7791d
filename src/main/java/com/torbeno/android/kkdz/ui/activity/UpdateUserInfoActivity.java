/*
 * Declares an empty class that has no fields or methods.
 */
package com.torbeno.android.kkdz.ui.activity;

public class UpdateUserInfoActivity {

}
