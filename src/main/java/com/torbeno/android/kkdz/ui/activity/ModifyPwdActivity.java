/*
 * Holds an empty class that declares no fields or methods.
 */
package com.torbeno.android.kkdz.ui.activity;

public class ModifyPwdActivity {

}
