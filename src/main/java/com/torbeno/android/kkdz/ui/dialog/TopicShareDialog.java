/*
 * A bottom-sheet share dialog for one topic that adds collect, report and cancel buttons to the
 * share actions of its base class. The collect button flips the topic's collected flag, passes the
 * topic to the supplied listener and closes the dialog. Guests are sent to login instead. The
 * collect and report row is hidden when the signed-in user wrote the topic.
 */
package com.torbeno.android.kkdz.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.data.bean.table.Topic;
import com.torbeno.android.kkdz.share.ShareManager;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.torbeno.android.kkdz.system.global.OuerDispatcher;
import com.torbeno.android.kkdz.ui.listener.TopicOperateListener;

public class TopicShareDialog extends BaseShareDialog {

	private Button collectionBtn, reportBtn, cancelBtn;
	private LinearLayout operateLl;
	
	private Topic topic;
	
	private TopicOperateListener topicOperateListener;
	
	public TopicShareDialog(Activity activity, ShareManager.ShareContent shareContent, Topic topic,TopicOperateListener topicOperateListener) {
		super(activity, R.style.MyDialogStyleBottom, shareContent);
		this.topicOperateListener = topicOperateListener;
		this.topic = topic;
	}

    @Override
    public void initLayouts() {
        setContentView(R.layout.layout_dialog_topic_share);
    }

    @Override
    public void initViews() {
        operateLl = (LinearLayout)findViewById(R.id.operate_ll);
        cancelBtn = (Button) findViewById(R.id.dialog_cancel_btn);
        collectionBtn = (Button) findViewById(R.id.collection_btn);
        reportBtn = (Button) findViewById(R.id.report_btn);
        
        // The button's selected state mirrors the topic's collected flag, so a later tap can
        // invert it.
        collectionBtn.setSelected(topic.isCollected());
        
        // Users cannot collect or report their own topics
        if (OuerApplication.mUser!=null&&topic.getUserId().equals(OuerApplication.mUser.getId())) {
            operateLl.setVisibility(View.GONE);
        }
        
        super.initViews();
    }
    
    
    @Override
	public void initListeners() {
		super.initListeners();
		
		collectionBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			    if (OuerApplication.mUser==null) {
                    OuerDispatcher.goLoginActivity(mActivity,true);
                }else{
                    // The new state is read back from the view, so the topic and the listener
                    // always get the value the button now shows.
                    v.setSelected(!v.isSelected());
                    topic.setCollected(v.isSelected());
                    topicOperateListener.onCollection(topic);
                    dismiss();
                }
			}});
		
		reportBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The report dialog is shown before this one is dismissed, so it is built on the
				// activity, not on this dialog.
				ReportDialog dialog=new ReportDialog(mActivity,topic);
				dialog.show();
				dismiss();
			}
		
		});
		
		cancelBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dismiss();
			}});
	}

    
}
