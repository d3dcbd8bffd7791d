/*
 * Asks the user to update, showing the message from UpdateInfo. A forced update shows only an
 * Update button and finishes the activity on Back, while an optional update also offers Cancel.
 * Update first looks for an already downloaded APK under the URL-MD5 file name and installs it if
 * its MD5 matches. Otherwise, a forced update hands off to AppDownloadDialog, and an optional
 * update downloads in the background with progress shown through OuerUtil notifications.
 */
package com.torbeno.android.kkdz.ui.dialog;

import android.app.Activity;

import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.agnetty.utils.FileUtil;
import com.torbeno.android.agnetty.utils.MD5Util;
import com.torbeno.android.agnetty.utils.PackageUtil;
import com.torbeno.android.agnetty.utils.StorageUtil;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.data.bean.base.UpdateInfo;
import com.torbeno.android.kkdz.future.base.OuerFutureListener;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.torbeno.android.kkdz.ui.base.BaseDialog;
import com.torbeno.android.kkdz.utils.OuerUtil;

import java.io.File;

public class AppUpdateDialog extends BaseDialog {

    private final Activity mActivity;

    private final UpdateInfo mInfo;

    public AppUpdateDialog(Activity activity, UpdateInfo info) {
        super(activity);
        mActivity = activity;
        mInfo = info;
    }

    public AppUpdateDialog(Activity activity, UpdateInfo info, int theme) {
        super(activity, theme);
        mActivity = activity;
        mInfo = info;
    }

    /**
     * Left empty: the content is only the title, message and buttons set in initViews.
     */
    @Override
    protected void initLayout() {

    }

    @Override
    protected void initViews() {
        showTitle(R.string.common_update_title);
        setMessage(mInfo.getMsg());

        // A forced update gives no Cancel button; Back is the only other way out, and it finishes
        // the activity.
        if (mInfo.isForceUpdate()) {
            showSingle(R.string.common_update);
            setOnSingleListener(new OnSingleListener() {
                @Override
                public void onSingle() {
                    update();
                }
            });

        } else {
            showDouble(R.string.common_cancel, R.string.common_update);
            setOnDoubleListener(new OnLeftListener() {
                @Override
                public void onLeft() {
                    cancel();
                }
            }, new OnRightListener() {
                @Override
                public void onRight() {
                    update();
                }
            });
        }

    }

    /**
     * Back runs the base handling first. For a forced update, the host activity is finished as
     * well.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mInfo.isForceUpdate())
            mActivity.finish();
    }

    private void update() {
        String fileName = MD5Util.getStringMD5(mInfo.getUrl()) + ".apk";
        // Same URL-MD5 name that AppDownloadDialog and downloadApp write to, so a download
        // finished earlier is found here.
        String filePath = StorageUtil.getFilePath(mActivity, fileName);

        // The prompt closes before either the installer or a download starts.
        cancel();

        // The existence check comes first, so an MD5 is computed only for a file that is present.
        if (new File(filePath).exists() && MD5Util.getFileMD5(filePath).equals(mInfo.getMd5())) {
            PackageUtil.installApk(mContext, filePath);

            // For a forced update, the activity is finished once the installer has been launched.
            if (mInfo.isForceUpdate()) {
                mActivity.finish();
            }
        } else {
            // A forced update downloads in the blocking progress dialog. An optional update
            // downloads in the background so the current screen stays usable.
            if (mInfo.isForceUpdate()) {
                AppDownloadDialog dialog = new AppDownloadDialog(mActivity, mInfo);
                dialog.show();
            } else {
                downloadApp();
            }
        }
    }

    /**
     * Writes to the same hashed file name as AppDownloadDialog. No handle to the returned future
     * is kept, so this background download cannot be cancelled from this class.
     */
    private void downloadApp() {
        final String fileName = MD5Util.getStringMD5(mInfo.getUrl()) + ".apk";
        final String filePath = StorageUtil.createFilePath(mActivity, fileName);

        OuerApplication.mOuerFuture.appDownload(mInfo.getUrl(), filePath, new OuerFutureListener(mActivity) {

            @Override
            public void onStart(AgnettyResult result) {
                super.onStart(result);
                OuerUtil.nofityAppDownload(mActivity, 0);
            }

            @Override
            public void onProgress(AgnettyResult result) {
                super.onProgress(result);
                int progress = result.getProgress();
                OuerUtil.nofityAppDownload(mActivity, progress);
            }

            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                // The notification is removed on every terminal callback (complete, no network,
                // failure) so it never remains at a stale percentage.
                OuerUtil.cancelAppDownload(mContext);
                // Same integrity rule as the foreground path: a matching MD5 installs, and a
                // mismatch deletes the file.
                if (MD5Util.getFileMD5(filePath).equals(mInfo.getMd5())) {
                    PackageUtil.installApk(mContext, filePath);
                } else {
                    FileUtil.deleteFile(filePath);
                }
            }

            @Override
            public void onNetUnavaiable(AgnettyResult result) {
                super.onNetUnavaiable(result);
                OuerUtil.cancelAppDownload(mContext);
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                OuerUtil.toast(mActivity, R.string.common_download_failure);
                OuerUtil.cancelAppDownload(mContext);
            }

        });
    }
}
