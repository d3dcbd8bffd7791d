/*
 * Runs a foreground download of an update APK as a modal dialog with a progress bar and a text
 * label. onStart names the local file from the MD5 of the download URL and starts the download
 * through the application's shared future. Each progress callback updates the bar and the label.
 * On completion, the file's MD5 is checked against UpdateInfo: a match launches the installer and
 * a mismatch deletes the file. Every exit goes through cancel(), whose listener stops the download
 * and, for a forced update, finishes the host activity.
 */
package com.torbeno.android.kkdz.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torbeno.android.agnetty.future.core.AgnettyFuture;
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

public class AppDownloadDialog extends BaseDialog {

    private ProgressBar mPbProgress;

    private TextView mTvProgress;

    /**
     * Host activity, used for strings, file paths and toasts. It is finished when a forced
     * update's download dialog is cancelled.
     */
    private final Activity mActivity;

    /**
     * Supplies the download URL, the expected MD5 and the force-update flag.
     */
    private final UpdateInfo mInfo;

    public AppDownloadDialog(Activity activity, UpdateInfo info) {
        super(activity);
        mActivity = activity;
        mInfo = info;
    }

    public AppDownloadDialog(Activity activity, UpdateInfo info, int theme) {
        super(activity, theme);
        mActivity = activity;
        mInfo = info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showTitle(R.string.common_download_title);
        // The only button is Cancel, and it goes through cancel() so that the cancel listener
        // registered in onStart also runs.
        showSingle(R.string.common_cancel);

        setOnSingleListener(new OnSingleListener() {
            @Override
            public void onSingle() {
                cancel();
            }
        });
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.dialog_app_download);
    }

    @Override
    protected void initViews() {
        mTvProgress = (TextView) findViewById(R.id.app_download_id_progress);
        mPbProgress = (ProgressBar) findViewById(R.id.app_download_id_progressbar);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Hashing the URL gives one fixed file name per update URL. AppUpdateDialog looks up this
        // same name to reuse an earlier finished download.
        final String fileName = MD5Util.getStringMD5(mInfo.getUrl()) + ".apk";
        final String filePath = StorageUtil.createFilePath(mActivity, fileName);

        // The download starts every time onStart runs. The returned future is kept final so the
        // cancel listener below can stop it.
        final AgnettyFuture future = OuerApplication.mOuerFuture.appDownload(mInfo.getUrl(), filePath, new OuerFutureListener(mActivity) {

            @Override
            public void onStart(AgnettyResult result) {
                super.onStart(result);
                mPbProgress.setProgress(0);
                mTvProgress.setText(mActivity.getString(R.string.common_download_progress, 0));
            }

            @Override
            public void onProgress(AgnettyResult result) {
                super.onProgress(result);
                // The value goes unchanged to both the bar and the formatted label, so 42 sets the
                // bar to 42 and formats the label string with 42.
                int progress = result.getProgress();
                mPbProgress.setProgress(progress);
                mTvProgress.setText(mActivity.getString(R.string.common_download_progress, progress));
            }

            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                // Only a file whose MD5 equals the expected value reaches the installer. Anything
                // else is deleted so that a bad file is never found and reused later.
                if (MD5Util.getFileMD5(filePath).equals(mInfo.getMd5())) {
                    PackageUtil.installApk(mContext, filePath);
                } else {
                    FileUtil.deleteFile(filePath);
                }
                cancel();
            }

            @Override
            public void onNetUnavaiable(AgnettyResult result) {
                super.onNetUnavaiable(result);
                // With no network, the dialog just closes, and the cancel listener then stops the
                // future and handles a forced update.
                cancel();
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                OuerUtil.toast(mActivity, R.string.common_download_failure);
                cancel();
            }

        });

        // Shared by all exit paths: the button, no network, failure and completion. Stopping the
        // future here means a closed dialog leaves no download running; a forced update also
        // finishes the activity.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                future.cancel();
                if (mInfo.isForceUpdate()) {
                    mActivity.finish();
                }
            }
        });
    }

}
