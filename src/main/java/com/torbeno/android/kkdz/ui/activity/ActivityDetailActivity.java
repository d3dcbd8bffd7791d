/*
 * Shows one activity passed in the intent: a header with its image, text, counts and follow
 * toggle, above a paged list of its topics. Topics load by sort id. An UP request asks for the
 * first page, and a DOWN request continues from the smallest sort id kept in idPaging. The list
 * view's tag separates the first load, which uses the full-screen loading and retry views, from
 * later pulls, which end the pull animation and toast errors. Praise, tread and collection
 * requests report changed topics through a local broadcast. Every request future is handed to
 * attachDestroyFutures.
 */
package com.torbeno.android.kkdz.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.data.bean.req.CommentPraiseReq;
import com.torbeno.android.kkdz.data.bean.req.TopicCollectionReq;
import com.torbeno.android.kkdz.data.bean.req.TopicPraiseReq;
import com.torbeno.android.kkdz.data.bean.req.TopicTreadReq;
import com.torbeno.android.kkdz.data.bean.table.Activity;
import com.torbeno.android.kkdz.data.bean.table.Comment;
import com.torbeno.android.kkdz.data.bean.table.Topic;
import com.torbeno.android.kkdz.data.enums.EPageType;
import com.torbeno.android.kkdz.data.page.IPaging;
import com.torbeno.android.kkdz.data.page.IdPaging;
import com.torbeno.android.kkdz.future.base.OuerException;
import com.torbeno.android.kkdz.future.base.OuerFutureListener;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.torbeno.android.kkdz.system.global.OuerDispatcher;
import com.torbeno.android.kkdz.ui.adapter.TopicAdapter;
import com.torbeno.android.kkdz.ui.base.BaseFullFragmentActivity;
import com.torbeno.android.kkdz.ui.base.BaseTopFragmentActivity;
import com.torbeno.android.kkdz.ui.listener.CommentOperateListener;
import com.torbeno.android.kkdz.ui.listener.TopicOperateListener;
import com.torbeno.android.kkdz.utils.OuerUtil;

import java.util.List;

public class ActivityDetailActivity extends BaseTopFragmentActivity implements TopicOperateListener,
        CommentOperateListener, AdapterView.OnItemClickListener, BaseFullFragmentActivity.OnRetryListener {
    
    /**
     * Must come from a Serializable extra under the key "activity". Views, counts and every
     * request read it.
     */
    private Activity  mActivity;
    private TopicAdapter adapter;
    private PullToRefreshListView listview;
    private TextView tvOnlokersNum;
    private TextView tvJoinNum;
    private TextView tvFollow;
    private RelativeLayout rlFollow;
    
    /**
     * Tracks the smallest sort id loaded so far, which the next DOWN request starts from.
     */
    private IdPaging  idPaging;
    
    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        
        mActivity = (Activity) getIntent().getSerializableExtra("activity");
        
        setNetOption(true);
        
        idPaging = new IdPaging();
        
        // A retry from the error view reloads the first page through onRetry.
        setOnRetryListener(this);
    }
    
    @Override
    protected void initTop() {
        showLeft(R.drawable.common_left_arrow_ic);
        showTitle(R.string.activity_title);
    }
    
    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_activity_detail);
    }
    
    @Override
    protected void initViews() {
        listview = (PullToRefreshListView) findViewById(R.id.activity_detail_id_list);
        // Pulling stays disabled until the first page returns with topics.
        listview.setMode(PullToRefreshBase.Mode.DISABLED);
        // The tag records whether the first load has finished
        listview.setTag(Boolean.FALSE);
        // Pulling down reloads the first page, and pulling up fetches the page after the smallest
        // loaded sort id.
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getActivityTopics(EPageType.UP);
            }
            
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getActivityTopics(EPageType.DOWN);
            }
        });
        listview.setOnItemClickListener(this);
        
        // header view
        View header = LayoutInflater.from(this).inflate(R.layout.layout_activity_detail_header, null);
        ImageView ivImage = (ImageView) header.findViewById(R.id.activity_detail_id_image);
        // The image loads through the shared image loader with its default options.
        OuerApplication.mImageLoader.displayImage(mActivity.getImage(), ivImage, OuerApplication.mDefaultOptions);
        TextView tvTitle = (TextView) header.findViewById(R.id.activity_detail_id_title);
        tvTitle.setText(getString(R.string.home_activity_title, mActivity.getTitle()));
        TextView tvContent = (TextView) header.findViewById(R.id.activity_detail_id_content);
        tvContent.setText(mActivity.getContent());
        tvOnlokersNum = (TextView) header.findViewById(R.id.activity_detail_onlookers_tv);
        tvJoinNum = (TextView) header.findViewById(R.id.activity_detail_join_tv);
        
        View btnJoin = header.findViewById(R.id.activity_detail_id_join);
        // Join opens the contribute screen for this activity.
        btnJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OuerDispatcher.goContributeActivity(ActivityDetailActivity.this, mActivity);
            }
            
        });
        tvFollow = (TextView) header.findViewById(R.id.activity_detail_id_follow_tv);
        rlFollow = (RelativeLayout) header.findViewById(R.id.activity_detail_id_follow);
        rlFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The requested state is the opposite of the toggle's current selection, so each
                // tap asks for a change.
                boolean follow = !rlFollow.isSelected();
                followActivity(follow);
            }
        });
        
        // The header is added before the adapter is set, which older ListView versions require. It
        // also shifts item positions, which onItemClick corrects.
        listview.getRefreshableView().addHeaderView(header);
        
        adapter = new TopicAdapter(this, this, this);
        listview.setAdapter(adapter);
        
        // Follow state and counts first come from the intent's data, before any request runs.
        onFollowChanged(mActivity);
        
        getActivityTopics(EPageType.UP);
    }
    
    /**
     * Sets the label and selection from the follow flag, and the counts from mActivity.
     */
    private void onFollowChanged(Activity activity) {
        tvFollow.setText(activity.getIsFollow() ? R.string.activity_is_onlookers : R.string.activity_onlookers);
        rlFollow.setSelected(activity.getIsFollow());
        tvOnlokersNum.setText(String.valueOf(mActivity.getFollowNum()));
        tvJoinNum.setText(String.valueOf(mActivity.getJoinNum()));
    }
    
    /**
     * Without a logged-in user, this opens login instead of sending a request. On success the
     * toggle and local counts change with no reload. Example: following with a follow count of 12
     * shows 13, and unfollowing then shows 12 again.
     */
    protected void followActivity(final boolean follow) {
        if (OuerApplication.mUser == null) {
            OuerDispatcher.goLoginActivity(this, true);
        } else {
            OuerFutureListener listener = new OuerFutureListener(this) {
                @Override
                public void onComplete(AgnettyResult result) {
                    super.onComplete(result);
                    // The result attaches a Boolean that tells whether the server accepted the
                    // change. When it did not, a failure toast appears and nothing changes.
                    Boolean success = (Boolean) result.getAttach();
                    if (success) {
                        rlFollow.setSelected(follow);
                        if (follow) {
                            mActivity.setFollowNum(mActivity.getFollowNum() + 1);
                        } else {
                            mActivity.setFollowNum(mActivity.getFollowNum() - 1);
                        }
                        mActivity.setIsFollow(follow);
                        onFollowChanged(mActivity);
                    } else {
                        OuerUtil.toast(ActivityDetailActivity.this, follow ? R.string.activity_follow_failure
                                : R.string.activity_unfollow_failure);
                    }
                }
                
                @Override
                public void onException(AgnettyResult result) {
                    super.onException(result);
                    Exception ex = result.getException();
                    // A server-side OuerException carries a message worth showing; other
                    // exceptions get a generic failure toast.
                    if (ex instanceof OuerException) {
                        OuerUtil.toast(ActivityDetailActivity.this, ex.getMessage());
                    } else {
                        OuerUtil.toast(ActivityDetailActivity.this, follow ? R.string.activity_follow_failure
                                : R.string.activity_unfollow_failure);
                    }
                    hideLoading();
                }
                
                @Override
                public void onNetUnavaiable(AgnettyResult result) {
                    super.onNetUnavaiable(result);
                }
            };
            
            AgnettyFuture future;
            if (follow) {
                future = OuerApplication.mOuerFuture.activityFollow(mActivity.getId(), listener);
            } else {
                future = OuerApplication.mOuerFuture.activityUnfollow(mActivity.getId(), listener);
            }
            attachDestroyFutures(future);
        }
    }
    
    private void getActivityTopics(EPageType type) {
        // -1 requests the first page
        final long sortId = (type == EPageType.UP ? -1 : idPaging.getDownId());
        // sortId is -1 for UP, and the callbacks below read that value to tell a fresh first page
        // from an appended one.
        AgnettyFuture future = OuerApplication.mOuerFuture.getActivityTopics(mActivity.getId(), 
                type.getType(), sortId, IPaging.DEFAULT_PAGE_SIZE,
                new OuerFutureListener(this) {
                    @Override
                    public void onStart(AgnettyResult result) {
                        super.onStart(result);
                        // The tag stays false until a load completes, so only the first load
                        // covers the screen with a loading view.
                        boolean loaded = (boolean) listview.getTag();
                        if (!loaded) {
                            showLoading();
                        }
                    }
                    
                    @Override
                    public void onComplete(AgnettyResult result) {
                        super.onComplete(result);
                        boolean loaded = (boolean) listview.getTag();
                        // The first completion flips the tag and removes the loading view; later
                        // completions only end the pull animation.
                        if (!loaded) {
                            listview.setTag(true);
                            hideLoading();
                        } else {
                            listview.onRefreshComplete();
                        }
                        
                        @SuppressWarnings("unchecked")
                        List<Topic> datas = (List<Topic>) result.getAttach();
                        // The new topics update the paging id first, so the next DOWN request
                        // starts after the last one shown.
                        if (ListUtil.isNotEmpty(datas)) {
                            // The paging id is updated from the new topics before they are shown,
                            // so the next DOWN request starts after them. A first page starts it
                            // afresh.
                            if (sortId == -1) {
                                // The reset keeps an id from earlier paging from surviving a
                                // refresh. If a valid down id of 40 remained and the new page held
                                // ids 100 to 81, none is below 40. The next DOWN would then skip
                                // topics 80 to 41.
                                idPaging = new IdPaging();
                            }
                            maintenanceId(datas);
                            if (sortId == -1) {
                                adapter.setList(datas);
                                // A filled first page enables both pull directions.
                                listview.setMode(PullToRefreshBase.Mode.BOTH); 
                            } else {
                                // DOWN pages are appended after what is already shown.
                                adapter.addList(datas);
                            }
                        } else {
                            if (sortId == -1) {
                                // An empty first page clears any topics shown earlier.
                                adapter.clearAll();
                            }
                            // An empty result only allows pulling down. After the last page,
                            // pulling up stops until a refresh brings topics again.
                            listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START); 
                        }
                    }
                    
                    @Override
                    public void onException(AgnettyResult result) {
                        super.onException(result);
                        boolean loaded = (boolean) listview.getTag();
                        // A failure before any load succeeded shows the retry view. Later failures
                        // keep the list and toast the reason.
                        if (!loaded) {
                            showRetry();
                        } else {
                            listview.onRefreshComplete();
                            Exception ex = result.getException();
                            if (ex instanceof OuerException) {
                                OuerUtil.toast(ActivityDetailActivity.this, ex.getMessage());
                            } else {
                                OuerUtil.toast(ActivityDetailActivity.this, R.string.common_get_failure);
                            }
                        }
                    }
                    
                    @Override
                    public void onNetUnavaiable(AgnettyResult result) {
                        super.onNetUnavaiable(result);
                        boolean loaded = (boolean) listview.getTag();
                        // A lost network is handled like a failure, but no toast is shown after
                        // the first load.
                        if (!loaded) {
                            showRetry();
                        } else {
                            listview.onRefreshComplete();
                        }
                    }
                });
        attachDestroyFutures(future);
    }
    
    @Override
    public void onPraise(final Topic topic) {
        // The request carries the topic itself. The completed result attaches an updated Topic,
        // which is broadcast as it is.
        TopicPraiseReq req = new TopicPraiseReq();
        req.setId(topic.getId());
        req.setTopic(topic);
        AgnettyFuture agnettyFuture = OuerApplication.mOuerFuture.topicPraise(req, new OuerFutureListener(this) {
            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                Topic topic = (Topic) result.getAttach();
                sendBroadcast(topic);
            }
            
            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                Exception ex = result.getException();
                if (ex instanceof OuerException) {
                    OuerUtil.toast(ActivityDetailActivity.this, ex.getMessage());
                } else {
                    OuerUtil.toast(ActivityDetailActivity.this, R.string.topic_praise_failure);
                }
            }
            
            @Override
            public void onNetUnavaiable(AgnettyResult result) {
                super.onNetUnavaiable(result);
            }
        });
        attachDestroyFutures(agnettyFuture);
    }
    
    /**
     * Finds the comment by id among the topic's god comments and copies the new values into it.
     * Items without an id are skipped. Only when a match is found is the topic's row refreshed and
     * the topic broadcast.
     */
    protected void onCommentChanged(Topic topic, Comment comment) {
        List<Comment> list = topic.getGodCommontList();
        boolean changed = false;
        for (Comment item : list) {
            if (item.getId() != null && item.getId().equals(comment.getId())) {
                changed = true;
                item.copyOf(comment);
                break;
            }
        }
        if (changed) {
            adapter.onTopicRefersh(topic);
            sendBroadcast(topic);
        }
    }
    
    @Override
    public void onPraise(Topic topic, Comment comment) {
        // Praising a comment sends only its id. A successful completion refreshes nothing here and
        // sends no broadcast.
        CommentPraiseReq req = new CommentPraiseReq();
        req.setId(comment.getId());
        AgnettyFuture agnettyFuture = OuerApplication.mOuerFuture.commentPraise(req, new OuerFutureListener(this) {
            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
            }
            
            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                Exception ex = result.getException();
                if (ex instanceof OuerException) {
                    OuerUtil.toast(ActivityDetailActivity.this, ex.getMessage());
                } else {
                    OuerUtil.toast(ActivityDetailActivity.this, R.string.topic_praise_failure);
                }
            }
            
            @Override
            public void onNetUnavaiable(AgnettyResult result) {
                super.onNetUnavaiable(result);
            }
        });
        attachDestroyFutures(agnettyFuture);
    }
    
    @Override
    public void onTread(final Topic topic) {
        // Works like topic praise: the completed result attaches the updated topic to broadcast.
        TopicTreadReq req = new TopicTreadReq();
        req.setId(topic.getId());
        req.setTopic(topic);
        AgnettyFuture agnettyFuture = OuerApplication.mOuerFuture.topicTread(req, new OuerFutureListener(this) {
            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                Topic topic = (Topic) result.getAttach();
                sendBroadcast(topic);
            }
            
            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                Exception ex = result.getException();
                if (ex instanceof OuerException) {
                    OuerUtil.toast(ActivityDetailActivity.this, ex.getMessage());
                } else {
                    OuerUtil.toast(ActivityDetailActivity.this, R.string.topic_tread_failure);
                }
            }
            
            @Override
            public void onNetUnavaiable(AgnettyResult result) {
                super.onNetUnavaiable(result);
            }
        });
        attachDestroyFutures(agnettyFuture);
    }
    
    @Override
    public void onCollection(final Topic topic) {
        TopicCollectionReq req = new TopicCollectionReq();
        req.setId(topic.getId());
        // The request sends the topic's current collected flag. On completion the same topic
        // object passed in is broadcast, not a result attachment.
        req.setCollection(topic.isCollected());
        req.setTopic(topic);
        AgnettyFuture agnettyFuture = OuerApplication.mOuerFuture.topicCollection(req, new OuerFutureListener(this) {
            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                sendBroadcast(topic);
            }
            
            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                Exception ex = result.getException();
                if (ex instanceof OuerException) {
                    OuerUtil.toast(ActivityDetailActivity.this, ex.getMessage());
                } else {
                    OuerUtil.toast(ActivityDetailActivity.this, R.string.topic_collection_failure);
                }
            }
            
            @Override
            public void onNetUnavaiable(AgnettyResult result) {
                super.onNetUnavaiable(result);
            }
        });
        attachDestroyFutures(agnettyFuture);
    }
    
    @Override
    public void onShare(final Topic topic) {
        // Share opens a combined share and collection view, with this activity as its listener.
        OuerUtil.showShareAndCollection(this, topic, this);
    }
    
    /**
     * The broadcast is local, so only receivers registered in this app process get it. The changed
     * topic travels under the key "topic".
     */
    private void sendBroadcast(Topic topic) {
        Intent intent = new Intent();
        intent.setAction("com.torbeno.android.kkdz.BROADCAST_ACTION.TOPIC_CHANGED_ACTION");
        intent.putExtra("topic", topic);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count the header views. Example: with one header, position 1 is topic 0,
        // and tapping the header gives -1, which is ignored.
        position = position - listview.getRefreshableView().getHeaderViewsCount();
        if (position >= 0) {
            Topic topic = adapter.getList().get(position);
            OuerDispatcher.goTopicActivity(this, topic);
        }
    }
    
    private void maintenanceId(List<Topic> topicList) {
        // A null list is tolerated and leaves the paging id as it is.
        if (topicList != null) {
            for (Topic topic : topicList) {
                maintenanceId(topic);
            }
        }
    }
    
    // Keeps the smallest sort id seen so far for paging down
    private void maintenanceId(Topic topic) {
        // The id is replaced when a topic's sort id is smaller, or when the paging reports its
        // down id as invalid. Example: a down id of 81 and topics 80 to 61 leave it at 61.
        if (topic.getSortId() < idPaging.getDownId() || idPaging.isIsInvalidDownId()) {
            idPaging.setDownId(topic.getSortId());
        }
    }
    
    @Override
    public void onRetry() {
        getActivityTopics(EPageType.UP);
    }
    
}
