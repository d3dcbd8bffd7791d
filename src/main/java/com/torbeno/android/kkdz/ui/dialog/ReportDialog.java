/*
 * Offers Hide, Report and Cancel for a single topic. Hide deletes the topic from the local
 * TopicDao and passes it to OuerDispatcher.sendTopicHide. Report does the same and also sends a
 * TopicReportReq carrying the topic's id through the shared future. Both show a success toast and
 * dismiss at once, without waiting for the server; Cancel only dismisses.
 */
package com.torbeno.android.kkdz.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.data.bean.req.TopicReportReq;
import com.torbeno.android.kkdz.data.bean.table.Topic;
import com.torbeno.android.kkdz.data.db.DaoFactory;
import com.torbeno.android.kkdz.data.db.dao.TopicDao;
import com.torbeno.android.kkdz.future.base.OuerFutureListener;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.torbeno.android.kkdz.system.global.OuerDispatcher;
import com.torbeno.android.kkdz.utils.OuerUtil;

public class ReportDialog extends BaseDialog {

    private Button cancelBtn;
    private Button hideBtn;
    private Button reportBtn;
    private TextView contentTv;

    /**
     * Topic being acted on: its content is displayed, and its id drives both the local delete and
     * the report.
     */
    private Topic topic;

    private Context context;

    public ReportDialog(Activity activity, Topic topic) {
        super(activity, R.style.MyDialogStyleBottom);
        this.topic = topic;
        this.context = activity;
    }

    @Override
    public void initLayouts() {
        setContentView(R.layout.layout_dialog_topic_report);
    }

    @Override
    public void initViews() {
        cancelBtn = (Button) findViewById(R.id.dialog_cancel_btn);
        hideBtn = (Button) findViewById(R.id.hide_btn);
        reportBtn = (Button) findViewById(R.id.report_btn);
        contentTv = (TextView) findViewById(R.id.content_tv);
        // Shows the topic's text in the dialog.
        contentTv.setText(topic.getContent());
    }

    @Override
    public void initListeners() {
        hideBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            	OuerUtil.toast(context,R.string.common_success);
				hideTopic();
				dismiss();
            }
        });

        reportBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            	OuerUtil.toast(context,R.string.common_success);
				// The local hide runs before the report request is sent, so the topic is removed
				// whatever the network result.
				hideTopic();
				reportTopic();
				dismiss();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Deletes the stored topic by id, then passes the whole topic object to
     * OuerDispatcher.sendTopicHide.
     */
    private void hideTopic() {
        TopicDao dao = DaoFactory.getInstance(context).getmTopicDao();
        dao.deleteTopicByTopicId(topic.getId());
        OuerDispatcher.sendTopicHide(context, topic);
    }

    protected void reportTopic() {
        TopicReportReq req = new TopicReportReq();
        req.setId(topic.getId());
        // The result is never inspected: completion and failure fall to OuerFutureListener's
        // defaults.
        OuerApplication.mOuerFuture.topicReport(req, new OuerFutureListener(context) {
            // Empty override without a super call, so the default no-network handling of
            // OuerFutureListener is skipped for this request.
            @Override
            public void onNetUnavaiable(AgnettyResult result) {
            }

        });

    }

}
