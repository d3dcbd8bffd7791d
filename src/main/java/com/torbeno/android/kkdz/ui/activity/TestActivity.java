/*
 * Debug screen for choosing which API and H5 servers the app talks to, the Fiddler IP and port,
 * and whether test push is used. initViews loads every value from TestPreferences into fields and
 * widgets. Each pair or trio of image views acts as a radio group: a tap sets the matching field
 * and selects only that view. Tapping Save runs save(), which reads and validates the inputs into
 * the fields and shows TestSaveDialog only when all checks pass. saveConfig writes the fields back
 * to TestPreferences and clears the app's preferences, disk cache, data factory and cookies.
 */
package com.torbeno.android.kkdz.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbeno.android.agnetty.utils.DateUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.data.pref.TestPreferences;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.torbeno.android.kkdz.ui.base.BaseTopFragmentActivity;
import com.torbeno.android.kkdz.ui.dialog.TestSaveDialog;
import com.torbeno.android.kkdz.utils.OuerUtil;
import com.torbeno.android.kkdz.utils.ValidateUtil;

public class TestActivity extends BaseTopFragmentActivity {
    
    /**
     * Created in initViews and written to in saveConfig. Both the initial screen state and the
     * saved state go through it.
     */
    private TestPreferences mTestPreferences;
    
    private ImageView mIvCbTest;
    private ImageView mIvCbOnline;
    private ImageView mIvCbSelf;
    private TextView mTvTestUrl;
    private TextView mTvOnlineUrl;
    private EditText  mEtSelfUrl;
    
    private ImageView mIvCbH5Test;
    private ImageView mIvCbH5Online;
    private ImageView mIvCbH5Self;
    private TextView mTvTestH5Url;
    private TextView mTvOnlineH5Url;
    private EditText  mEtSelfH5Url;
    
    private EditText  mEtFiddlerIp;
    private EditText  mEtFiddlerPort;
    
    private ImageView mIvCbPushTest;
    private ImageView mIvCbPushOnline;
    
    /**
     * These fields mirror the inputs. save() refreshes them from the widgets, and saveConfig
     * persists them as they stand.
     */
    private String    mFiddlerIp;
    private int       mFiddlerPort;
    
    // server types: 0 = test, 1 = online, 2 = self-defined
    private int       mServerType = TestPreferences.SERVER_TYPE_TEST;
    private String    mSelfUrl;
    private int       mServerH5Type = TestPreferences.SERVER_TYPE_H5_TEST;
    private String    mSelfH5Url;
    
    /**
     * True selects the test push option, false the online one.
     */
    private boolean   mTestPush;
    
    @Override
    protected void onResume() {
        super.onResume();       
    }

    @Override
    protected void onPause() {
        super.onPause(); 
    }

    @Override
    protected void initTop() {
        showLeft(R.drawable.common_left_arrow_ic);
        showTitle(R.string.test_title);
        // The right-hand Save text runs save(), which opens the confirmation dialog only when
        // validation passes.
        showRightTxt(R.string.common_save, new OnRightListener() {
            @Override
            public void onRight() {
                save();
            }
        });
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_test);
    }

    @Override
    protected void initViews() {
        // The preferences object must exist before any of the reads below.
        mTestPreferences = new TestPreferences(this);
        
        TextView tvVersion = (TextView) findViewById(R.id.test_id_version);
        tvVersion.setText(getString(R.string.test_version, OuerApplication.mAppInfo.getVersionName()));
        TextView tvDate = (TextView) findViewById(R.id.test_id_date);
        tvDate.setText(DateUtil.formatDate(System.currentTimeMillis(), "yyyy/MM/dd"));
        
        mEtFiddlerIp = (EditText)findViewById(R.id.test_id_fiddler_ip);
        // The stored IP is kept in the field and shown in the input, so an untouched input saves
        // the same value.
        mFiddlerIp = mTestPreferences.getFillderIp();
        mEtFiddlerIp.setText(mFiddlerIp);
        mEtFiddlerPort = (EditText)findViewById(R.id.test_id_fiddler_port);
        mFiddlerPort = mTestPreferences.getFiddlerPort();
        // String.valueOf is needed because TextView.setText(int) would treat the port as a string
        // resource id.
        mEtFiddlerPort.setText(String.valueOf(mFiddlerPort));
        
        mIvCbPushTest = (ImageView)findViewById(R.id.test_id_push_cb_test);
        mIvCbPushOnline = (ImageView)findViewById(R.id.test_id_push_cb_online);
        mTestPush = mTestPreferences.getTestPush();
        // Exactly one of the two push options is selected, starting from the stored flag and kept
        // that way by the two listeners below.
        if(mTestPush) {
            mIvCbPushTest.setSelected(true);
            mIvCbPushOnline.setSelected(false);
        } else {
            mIvCbPushTest.setSelected(false);
            mIvCbPushOnline.setSelected(true);
        }
        mIvCbPushTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mTestPush = true;
                mIvCbPushTest.setSelected(true);
                mIvCbPushOnline.setSelected(false);
            }
        });
        mIvCbPushOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mTestPush = false;
                mIvCbPushTest.setSelected(false);
                mIvCbPushOnline.setSelected(true);
            }
        });
        
        mIvCbTest = (ImageView)findViewById(R.id.test_id_cb_test);
        mIvCbOnline = (ImageView)findViewById(R.id.test_id_cb_online);
        mIvCbSelf = (ImageView)findViewById(R.id.test_id_cb_self);
        mTvTestUrl = (TextView)findViewById(R.id.test_id_test_url);
        mTvOnlineUrl = (TextView)findViewById(R.id.test_id_online_url);
        mEtSelfUrl = (EditText)findViewById(R.id.test_id_self_url);
        
        
        // The stored self-defined URL is shown even when another server type is selected. It stays
        // unchanged unless the self-defined type is chosen at save time.
        mServerType = mTestPreferences.getServerType();
        mSelfUrl = mTestPreferences.getSelfUrl();
        mTvTestUrl.setText("http://test.app.example:8888/api");
        mTvOnlineUrl.setText("http://www.app.example/api");
        mEtSelfUrl.setText(mSelfUrl);
        
        // A stored type that matches none of the three constants leaves all three views
        // unselected, while mServerType keeps that value.
        if(mServerType == TestPreferences.SERVER_TYPE_TEST) {
            mIvCbTest.setSelected(true);
            mIvCbOnline.setSelected(false);
            mIvCbSelf.setSelected(false);
        } else if(mServerType == TestPreferences.SERVER_TYPE_ONLINE) {
            mIvCbTest.setSelected(false);
            mIvCbOnline.setSelected(true);
            mIvCbSelf.setSelected(false);
        } else if(mServerType == TestPreferences.SERVER_TYPE_SELF) {
            mIvCbTest.setSelected(false);
            mIvCbOnline.setSelected(false);
            mIvCbSelf.setSelected(true);
        }
        
        // Each of the three listeners sets mServerType and selects only its own view. Nothing is
        // stored until saveConfig.
        mIvCbTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mServerType = TestPreferences.SERVER_TYPE_TEST;
                mIvCbTest.setSelected(true);
                mIvCbOnline.setSelected(false);
                mIvCbSelf.setSelected(false);
            }
        });
        mIvCbOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
               mServerType = TestPreferences.SERVER_TYPE_ONLINE;
               mIvCbTest.setSelected(false);
               mIvCbOnline.setSelected(true);
               mIvCbSelf.setSelected(false);
            }
        });
        mIvCbSelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
               mServerType = TestPreferences.SERVER_TYPE_SELF;
               mIvCbTest.setSelected(false);
               mIvCbOnline.setSelected(false);
               mIvCbSelf.setSelected(true);
            }
        });
        
        mIvCbH5Test = (ImageView)findViewById(R.id.test_id_h5_cb_test);
        mIvCbH5Online = (ImageView)findViewById(R.id.test_id_h5_cb_online);
        mIvCbH5Self = (ImageView)findViewById(R.id.test_id_h5_cb_self);
        mTvTestH5Url = (TextView)findViewById(R.id.test_id_h5_test_url);
        mTvOnlineH5Url = (TextView)findViewById(R.id.test_id_h5_online_url);
        mEtSelfH5Url = (EditText)findViewById(R.id.test_id_h5_self_url);
        
        // H5 server state is loaded and handled the same way as the API server above, with its own
        // constants and self URL.
        mServerH5Type = mTestPreferences.getServerH5Type();
        mSelfH5Url = mTestPreferences.getSelfH5Url();
        mEtSelfH5Url.setText(mSelfH5Url);
        
        if(mServerH5Type == TestPreferences.SERVER_TYPE_H5_TEST) {
            mIvCbH5Test.setSelected(true);
            mIvCbH5Online.setSelected(false);
            mIvCbH5Self.setSelected(false);
        } else if(mServerH5Type == TestPreferences.SERVER_TYPE_H5_ONLINE) {
            mIvCbH5Test.setSelected(false);
            mIvCbH5Online.setSelected(true);
            mIvCbH5Self.setSelected(false);
        } else if(mServerH5Type == TestPreferences.SERVER_TYPE_H5_SELF) {
            mIvCbH5Test.setSelected(false);
            mIvCbH5Online.setSelected(false);
            mIvCbH5Self.setSelected(true);
        }
        
        mIvCbH5Test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mServerH5Type = TestPreferences.SERVER_TYPE_H5_TEST;
                mIvCbH5Test.setSelected(true);
                mIvCbH5Online.setSelected(false);
                mIvCbH5Self.setSelected(false);
            }
        });
        mIvCbH5Online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mServerH5Type = TestPreferences.SERVER_TYPE_H5_ONLINE;
                mIvCbH5Test.setSelected(false);
                mIvCbH5Online.setSelected(true);
                mIvCbH5Self.setSelected(false);
            }
        });
        mIvCbH5Self.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mServerH5Type = TestPreferences.SERVER_TYPE_H5_SELF;
                mIvCbH5Test.setSelected(false);
                mIvCbH5Online.setSelected(false);
                mIvCbH5Self.setSelected(true);
            }
        });
    }
    
    private void save () {
        mFiddlerIp = mEtFiddlerIp.getText().toString().trim();
        // A blank IP is accepted as it is. Only a non-blank value must pass the IP check; on
        // failure a toast is shown and focus moves to the field.
        if(StringUtil.isNotBlank(mFiddlerIp) && !ValidateUtil.isIpAddress(mFiddlerIp)) {
            OuerUtil.toast(this, R.string.test_save_error_fiddler_ip);
            mEtFiddlerIp.requestFocus();
            return;
        }
        String port = mEtFiddlerPort.getText().toString().trim();
        if(StringUtil.isNotBlank(port)) {
            try {
                // For example, "8888" parses to 8888 and passes, "70000" parses but fails the
                // range check, and "abc" becomes -1 and fails.
                mFiddlerPort = Integer.parseInt(port);
            } catch (NumberFormatException e) {
                mFiddlerPort = -1;
            }
            // The bounds 0–65535 are the full TCP/UDP port range; a value that is no number
            // fails them too.
            if(mFiddlerPort < 0 || mFiddlerPort > 65535) {
                OuerUtil.toast(this, R.string.test_save_error_fiddler_port);
                mEtFiddlerPort.requestFocus();
                return;
            }
        } else {
            // An empty port falls back to TestPreferences.FIDDLER_DEFAULT_PORT instead of being an
            // error.
            mFiddlerPort = TestPreferences.FIDDLER_DEFAULT_PORT;
        }
        
        // The self URL is read and checked only when the self-defined type is selected. Otherwise
        // mSelfUrl keeps the stored value and whatever was typed is ignored.
        if(mServerType == TestPreferences.SERVER_TYPE_SELF) {
            mSelfUrl = mEtSelfUrl.getText().toString().trim();
            if(!ValidateUtil.isWebUrl(mSelfUrl)) {
                OuerUtil.toast(this, R.string.test_save_error_server_self);
                mEtSelfUrl.requestFocus();
                return;
            }
        }
        
        // The same rule applies to the H5 self URL. Each check returns at the first failure, so
        // later inputs are not validated on that attempt.
        if(mServerH5Type == TestPreferences.SERVER_TYPE_H5_SELF) {
            mSelfH5Url = mEtSelfH5Url.getText().toString().trim();
            if(!ValidateUtil.isWebUrl(mSelfH5Url)) {
                OuerUtil.toast(this, R.string.test_save_error_server_h5_self);
                mEtSelfH5Url.requestFocus();
                return;
            }
        }
        // Nothing is written here; the dialog is shown only after all checks pass.
        TestSaveDialog dialog = new TestSaveDialog(this);
        dialog.show();
    }
    
    /**
     * Writes every field as save() last left it, or as loaded in initViews if save() has not run.
     * Only save() refreshes the IP, port and self URLs from the inputs.
     */
    public void saveConfig() {
        mTestPreferences.setFiddlerIp(mFiddlerIp);
        mTestPreferences.setFiddlerPort(mFiddlerPort);
        mTestPreferences.setServerType(mServerType);
        mTestPreferences.setSelfUrl(mSelfUrl);
        mTestPreferences.setServerH5Type(mServerH5Type);
        mTestPreferences.setSelfH5Url(mSelfH5Url);
        mTestPreferences.setTestPush(mTestPush);
        // After the test settings are stored, the app's shared preferences, disk cache, data
        // factory and cookies are cleared, so none of them carry over to the newly chosen
        // settings.
        OuerApplication.mPreferences.clear();
        OuerApplication.mCacheFactory.clearInDisk();
        OuerApplication.mDaoFactory.clear();
        OuerApplication.mAgnettyManager.getCookieManager().clear();
    }
}
