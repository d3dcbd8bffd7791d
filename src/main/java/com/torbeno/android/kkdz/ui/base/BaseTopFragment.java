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
 * Base fragment that adds the shared top bar to the base layout. Every show, hide and set method
 * here uses mActionBar, so call them only after initBaseViews has run. Before that, mActionBar is
 * null and they throw NullPointerException.
 */
public abstract class BaseTopFragment extends BaseFullFragment {

    protected ActionBar mActionBar;

    /**
     * The right-side menus start null and are created on the first show call. Later calls reuse
     * the same object instead of adding another item to the bar.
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
     * Order matters here. The stub must be inflated before the action bar can be looked up, and
     * mActionBar must be assigned before initTop so subclass setup can use the helpers below.
     */
    @Override
    protected View initBaseViews() {

        View v = super.initBaseViews();
        // The top bar is held in a ViewStub, and inflating it replaces the stub in the hierarchy.
        // Inflation can therefore happen only once for a given view, and base_top_id_actionbar
        // only exists after this call.
        ViewStub topStub = (ViewStub) v.findViewById(R.id.base_id_top);
        topStub.inflate();

        // Assigned before initTop runs, so overrides of initTop may call showTitle, showLeft and
        // the other helpers.
        mActionBar = (ActionBar) v.findViewById(R.id.base_top_id_actionbar);
        // set custom action bar view
        initTop();
        return v;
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
     *            {@link com.torbeno.android.kkdz.ui.base.BaseTopFragment.OnTitleListener}
     */
    public void showTitle(String title, final OnTitleListener listener) {
        mActionBar.setTitle(title);
        // The wrapper replaces any title listener set earlier. A null listener is accepted, and a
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
     *            {@link com.torbeno.android.kkdz.ui.base.BaseTopFragment.OnTitleListener}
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
     *            {@link com.torbeno.android.kkdz.ui.base.BaseTopFragment.OnTitleListener}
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
        // Default back handling uses this fragment's manager. If its back stack has entries, one
        // is popped; if it has none, the host activity is finished. For example, with 2 entries
        // one press leaves 1, and with 0 the activity closes.
        mActionBar.setBack(imgRes);
        mActionBar.setOnBackListener(new ActionBar.OnBackListener() {
            @Override
            public void onBack() {
                if (getFragmentManager().getBackStackEntryCount() == 0) {
                    getBaseFragmentActivity().finish();
                } else {
                    getFragmentManager().popBackStack();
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
                if (getFragmentManager().getBackStackEntryCount() == 0) {
                    getBaseFragmentActivity().finish();
                } else {
                    getFragmentManager().popBackStack();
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
                if (getFragmentManager().getBackStackEntryCount() == 0) {
                    getBaseFragmentActivity().finish();
                } else {
                    getFragmentManager().popBackStack();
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
     *            {@link com.torbeno.android.kkdz.ui.base.BaseTopFragment.OnLeftListener}
     */
    public void showLeft(int imgRes, final OnLeftListener listener) {
        // The given listener replaces the default pop-or-finish handling completely. With a null
        // listener, pressing the left button does nothing.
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
     *            {@link com.torbeno.android.kkdz.ui.base.BaseTopFragment.OnLeftListener}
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
     *            {@link com.torbeno.android.kkdz.ui.base.BaseTopFragment.OnLeftListener}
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
     *            {@link com.torbeno.android.kkdz.ui.base.BaseTopFragment.OnLeftListener}
     */
    public void setOnLeftListener(final OnLeftListener listener) {
        // Unlike the showLeft overloads, this does not call setBack. It only swaps the handler and
        // keeps no default pop-or-finish behaviour.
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
     *            {@link com.torbeno.android.kkdz.ui.base.BaseTopFragment.OnRightListener}
     */
    public void showRightTxt(int txtRes, final OnRightListener listener) {
        // On the first call, the text menu is created with getActivity() as its context, so the
        // fragment must be attached. Every call puts it (back) on the bar, updates the title and
        // replaces the listener.
        if (mMenuTxt == null) {
            mMenuTxt = new MenuTxt(getActivity());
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
     *            {@link com.torbeno.android.kkdz.ui.base.BaseTopFragment.OnRightListener}
     */
    public void showRightTxt(String title, final OnRightListener listener) {
        if (mMenuTxt == null) {
            mMenuTxt = new MenuTxt(getActivity());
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
        // If no text menu has been shown yet, there is nothing to remove.
        if (mMenuTxt != null)
            mActionBar.removeMenu(mMenuTxt);
    }

    /**
     * Show right image button
     * 
     * @param imgRes
     *            Image drawable resource
     * @param listener
     *            {@link com.torbeno.android.kkdz.ui.base.BaseTopFragment.OnRightListener}
     */
    public void showRightImg(int imgRes, final OnRightListener listener) {
        // Created lazily, the same way as the text menu. The image menu is a separate item, so a
        // text button and an image button can be shown together.
        if (mMenuImg == null) {
            mMenuImg = new MenuImg(getActivity());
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
     *            {@link com.torbeno.android.kkdz.ui.base.BaseTopFragment.OnRightListener}
     */
    public void showRightImg(Drawable drawable, final OnRightListener listener) {
        // The Drawable overload shares the single image menu with the resource overload. Whichever
        // is called last sets the image and the listener.
        if (mMenuImg == null) {
            mMenuImg = new MenuImg(getActivity());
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
