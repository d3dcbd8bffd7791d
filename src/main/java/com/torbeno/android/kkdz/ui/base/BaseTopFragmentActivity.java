package com.torbeno.android.kkdz.ui.base;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewStub;

import com.torbeno.android.actionbar.widget.ActionBar;
import com.torbeno.android.actionbar.widget.Menu;
import com.torbeno.android.actionbar.widget.MenuImg;
import com.torbeno.android.actionbar.widget.MenuTxt;
import com.torbeno.android.kkdz.R;

/**
 * Base activity that adds the shared top bar to the base layout. Every show, hide and set method
 * uses mActionBar, so call them only after initBaseViews. Before that, mActionBar is null and they
 * throw NullPointerException.
 */
public abstract class BaseTopFragmentActivity extends BaseFullFragmentActivity {

    protected ActionBar mActionBar;

    /**
     * The right-side menus start null and are created on the first show call. Repeated show calls
     * then update one item instead of adding more.
     */
    private MenuImg     mMenuImg;
    private MenuTxt     mMenuTxt;

    public interface OnTitleListener {
        void onTitle();
    }

    public interface OnLeftListener {
        void onLeft();
    }

    public interface OnRightListener {
        void onRight();
    }

    /**
     * Order matters. super.initBaseViews must set up the base layout containing the stub. The stub
     * must be inflated before the action bar lookup, and mActionBar must be set before initTop.
     */
    @Override
    protected void initBaseViews() {

        super.initBaseViews();
        // Inflating the ViewStub replaces it in the hierarchy, so this can happen only once per
        // activity view. The action bar id below resolves only after inflation.
        ViewStub topStub = (ViewStub) findViewById(R.id.base_id_top);
        topStub.inflate();

        // Assigned before initTop runs, so overrides may call the show and hide helpers.
        mActionBar = (ActionBar) findViewById(R.id.base_top_id_actionbar);
        // set custom action bar view
        initTop();
    }

    /** Subclasses should init actionbar and set custom view here */
    protected abstract void initTop();

    // /////////////////////////////////////////////////////////////////////////////
    // Title
    // /////////////////////////////////////////////////////////////////////////////

    /**
     * Show title string
     * 
     * @param title
     *            Title string to show
     */
    public void showTitle(String title) {
        mActionBar.setTitle(title);
    }

    /**
     * Show title string from resource
     * 
     * @param txtRes
     *            String resource
     */
    public void showTitle(int txtRes) {
        mActionBar.setTitle(txtRes);
    }

    /**
     * Show title string, and set listener
     * 
     * @param title
     *            Title string to show
     * @param listener
     *            {@link com.torbeno.android.kkdz.ui.base.BaseTopFragmentActivity.OnTitleListener}
     */
    public void showTitle(String title, final OnTitleListener listener) {
        mActionBar.setTitle(title);
        // The wrapper replaces any earlier title listener. A null listener is accepted, and the
        // click then does nothing.
        mActionBar.setOnTitleListener(new ActionBar.OnTitleListener() {
            @Override
            public void onTitle() {
                if (listener != null)
                    listener.onTitle();
            }
        });
    }

    /**
     * Show title string, and set listener
     * 
     * @param txtRes
     *            Title string resource to show
     * @param listener
     *            {@link com.torbeno.android.kkdz.ui.base.BaseTopFragmentActivity.OnTitleListener}
     */
    public void showTitle(int txtRes, final OnTitleListener listener) {
        mActionBar.setTitle(txtRes);
        mActionBar.setOnTitleListener(new ActionBar.OnTitleListener() {
            @Override
            public void onTitle() {
                if (listener != null)
                    listener.onTitle();
            }
        });
    }

    /** Hide title */
    public void hideTitle() {
        mActionBar.hideTitle();
    }

    /**
     * Set title click listener
     * 
     * @param listener
     *            {@link com.torbeno.android.kkdz.ui.base.BaseTopFragmentActivity.OnTitleListener}
     */
    public void setOnTitleListener(final OnTitleListener listener) {
        mActionBar.setOnTitleListener(new ActionBar.OnTitleListener() {
            @Override
            public void onTitle() {
                if (listener != null)
                    listener.onTitle();
            }
        });
    }

    // /////////////////////////////////////////////////////////////////////////////
    // Left
    // /////////////////////////////////////////////////////////////////////////////

    /**
     * Show left button
     * 
     * @param imgRes
     *            Image drawable resource
     */
    public void showLeft(int imgRes) {
        mActionBar.setBack(imgRes);
        // Default back handling uses the support fragment manager. If its back stack has entries,
        // one is popped; if it has none, this activity finishes. For example, 3 entries become 2
        // after one press, and 0 entries close the activity.
        mActionBar.setOnBackListener(new ActionBar.OnBackListener() {
            @Override
            public void onBack() {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    finish();
                } else {
                    getSupportFragmentManager().popBackStack();
                }
            }
        });
    }

    /**
     * Show left button with image and text
     * 
     * @param imgRes
     *            Image drawable resource
     * @param txtRes
     *            String resouce
     */
    public void showLeft(int imgRes, int txtRes) {
        // Same default back handling as showLeft(int), with text shown next to the image.
        mActionBar.setBack(imgRes, txtRes);
        mActionBar.setOnBackListener(new ActionBar.OnBackListener() {
            @Override
            public void onBack() {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    finish();
                } else {
                    getSupportFragmentManager().popBackStack();
                }
            }
        });
    }

    /**
     * Show left button with image and text
     * 
     * @param imgRes
     *            Image drawable resource
     * @param title
     *            String
     */
    public void showLeft(int imgRes, String title) {
        mActionBar.setBack(imgRes, title);
        mActionBar.setOnBackListener(new ActionBar.OnBackListener() {
            @Override
            public void onBack() {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    finish();
                } else {
                    getSupportFragmentManager().popBackStack();
                }
            }
        });
    }

    /**
     * Show left button, and set listner to left button
     * 
     * @param imgRes
     *            Image drawable resource
     * @param listener
     *            {@link com.torbeno.android.kkdz.ui.base.BaseTopFragmentActivity.OnLeftListener}
     */
    public void showLeft(int imgRes, final OnLeftListener listener) {
        // The given listener replaces the default pop-or-finish handling. A null listener makes
        // the left button do nothing.
        mActionBar.setBack(imgRes);
        mActionBar.setOnBackListener(new ActionBar.OnBackListener() {

            @Override
            public void onBack() {
                if (listener != null)
                    listener.onLeft();
            }
        });
    }

    /**
     * Show left button with image and text, and set listener to left button
     * 
     * @param imgRes
     *            Image drawable resource
     * @param txtRes
     *            String resouce
     * @param listener
     *            {@link com.torbeno.android.kkdz.ui.base.BaseTopFragmentActivity.OnLeftListener}
     */
    public void showLeft(int imgRes, int txtRes, final OnLeftListener listener) {
        mActionBar.setBack(imgRes, txtRes);
        mActionBar.setOnBackListener(new ActionBar.OnBackListener() {

            @Override
            public void onBack() {
                if (listener != null)
                    listener.onLeft();
            }
        });
    }

    /**
     * Show left button with image and text, and set listener to left button
     * 
     * @param imgRes
     *            Image drawable resource
     * @param title
     *            String
     * @param listener
     *            {@link com.torbeno.android.kkdz.ui.base.BaseTopFragmentActivity.OnLeftListener}
     */
    public void showLeft(int imgRes, String title, final OnLeftListener listener) {
        mActionBar.setBack(imgRes, title);
        mActionBar.setOnBackListener(new ActionBar.OnBackListener() {

            @Override
            public void onBack() {
                if (listener != null)
                    listener.onLeft();
            }
        });
    }

    /** Hide left button */
    public void hideLeft() {
        mActionBar.hideBack();
    }

    /**
     * Set left button click listener
     * 
     * @param listener
     *            {@link com.torbeno.android.kkdz.ui.base.BaseTopFragmentActivity.OnLeftListener}
     */
    public void setOnLeftListener(final OnLeftListener listener) {
        // Unlike the showLeft overloads, this does not call setBack. It only replaces the handler
        // and drops any default back handling.
        mActionBar.setOnBackListener(new ActionBar.OnBackListener() {

            @Override
            public void onBack() {
                if (listener != null)
                    listener.onLeft();
            }
        });
    }

    // /////////////////////////////////////////////////////////////////////////////
    // Right
    // /////////////////////////////////////////////////////////////////////////////

    /**
     * Show right text button
     * 
     * @param txtRes
     *            String resouce
     * @param listener
     *            {@link com.torbeno.android.kkdz.ui.base.BaseTopFragmentActivity.OnRightListener}
     */
    public void showRightTxt(int txtRes, final OnRightListener listener) {
        // The first call creates the text menu with this activity as its context. Every call puts
        // it (back) on the bar, changes the title and replaces the listener.
        if (mMenuTxt == null) {
            mMenuTxt = new MenuTxt(this);
        }
        mActionBar.addMenu(mMenuTxt);
        mMenuTxt.setTitle(txtRes);
        mMenuTxt.setOnMenuListener(new Menu.OnMenuListener() {
            @Override
            public void onItemClick(Menu menu) {
                if (listener != null)
                    listener.onRight();
            }
        });
    }

    /**
     * Show right text button
     * 
     * @param title
     *            String
     * @param listener
     *            {@link com.torbeno.android.kkdz.ui.base.BaseTopFragmentActivity.OnRightListener}
     */
    public void showRightTxt(String title, final OnRightListener listener) {
        if (mMenuTxt == null) {
            mMenuTxt = new MenuTxt(this);
        }
        mActionBar.addMenu(mMenuTxt);
        mMenuTxt.setTitle(title);
        mMenuTxt.setOnMenuListener(new Menu.OnMenuListener() {
            @Override
            public void onItemClick(Menu menu) {
                if (listener != null)
                    listener.onRight();
            }
        });
    }

    /** Hide right text button */
    public void hideRightTxt() {
        // If the text menu was never shown, there is nothing to remove.
        if (mMenuTxt != null)
            mActionBar.removeMenu(mMenuTxt);
    }

    /**
     * Show right image button
     * 
     * @param imgRes
     *            Image drawable resource
     * @param listener
     *            {@link com.torbeno.android.kkdz.ui.base.BaseTopFragmentActivity.OnRightListener}
     */
    public void showRightImg(int imgRes, final OnRightListener listener) {
        // The image menu is a separate item from the text menu, so both can be shown at once.
        if (mMenuImg == null) {
            mMenuImg = new MenuImg(this);
        }
        mActionBar.addMenu(mMenuImg);
        mMenuImg.setImage(imgRes);
        mMenuImg.setOnMenuListener(new Menu.OnMenuListener() {
            @Override
            public void onItemClick(Menu menu) {
                if (listener != null)
                    listener.onRight();
            }
        });
    }

    /**
     * Show right image button
     * 
     * @param drawable
     *            Image drawable
     * @param listener
     *            {@link com.torbeno.android.kkdz.ui.base.BaseTopFragmentActivity.OnRightListener}
     */
    public void showRightImg(Drawable drawable, final OnRightListener listener) {
        // Both showRightImg overloads share one image menu. The last call decides the image and
        // the listener.
        if (mMenuImg == null) {
            mMenuImg = new MenuImg(this);
        }
        mActionBar.addMenu(mMenuImg);
        mMenuImg.setImage(drawable);
        mMenuImg.setOnMenuListener(new Menu.OnMenuListener() {
            @Override
            public void onItemClick(Menu menu) {
                if (listener != null)
                    listener.onRight();
            }
        });
    }

    /** Hide right image button */
    public void hideRightImg() {
        if (mMenuImg != null)
            mActionBar.removeMenu(mMenuImg);
    }

    // /////////////////////////////////////////////////////////////////////////////
    // CustomView
    // /////////////////////////////////////////////////////////////////////////////

    public void showCustomView(View v) {
        mActionBar.setCustomView(v);
    }

    public void showCustomView(int layoutRes) {
        mActionBar.setCustomView(layoutRes);
    }

    public void hideCustomView() {
        mActionBar.hideCustomView();
    }

}
