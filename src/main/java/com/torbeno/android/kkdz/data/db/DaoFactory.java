/*
 * Hands out one DAO per table, all sharing the connection source of the app's DataHelper. The
 * factory is a lazy singleton, and each DAO is created on first request and then reused. A failed
 * DAO construction prints the stack trace and leaves the getter returning null, with a new attempt
 * on the next call. clear resets only the user and message tables.
 */
package com.torbeno.android.kkdz.data.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.kkdz.data.bean.table.Comment;
import com.torbeno.android.kkdz.data.bean.table.Message;
import com.torbeno.android.kkdz.data.bean.table.Topic;
import com.torbeno.android.kkdz.data.bean.table.TopicImageFileVO;
import com.torbeno.android.kkdz.data.bean.table.User;
import com.torbeno.android.kkdz.data.db.dao.CommentDao;
import com.torbeno.android.kkdz.data.db.dao.MessageDao;
import com.torbeno.android.kkdz.data.db.dao.TopicDao;
import com.torbeno.android.kkdz.data.db.dao.TopicImageDao;
import com.torbeno.android.kkdz.data.db.dao.UserDao;

import java.sql.SQLException;

public class DaoFactory {

    private static DaoFactory mInstance;
    /**
     * Taken once in the constructor; every DAO built here uses it.
     */
    private final ConnectionSource mSource;
    private UserDao mUserDao;
    private MessageDao mMessageDao;
    private TopicDao mTopicDao;
    private CommentDao mCommentDao;
    /**
     * Lazy getter pattern shared by all DAO getters here: the field stays null after an
     * SQLException, so callers must handle a null result.
     */
    public UserDao getUserDao() {
        if(mUserDao == null){
            try {
                mUserDao = new UserDao(mSource, User.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return mUserDao;
    }
    public MessageDao getMessageDao() {
        if(mMessageDao == null){
            try {
                mMessageDao = new MessageDao(mSource, Message.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return mMessageDao;
    }
    
    public TopicDao getmTopicDao() {
		if(mTopicDao == null){
	        try {
	        	mTopicDao = new TopicDao(mSource, Topic.class);
	        } catch (SQLException e) {
	            e.printStackTrace();
	        }
	    }
		return mTopicDao;
	}
    
    public CommentDao getmCommentDao() {
    	if(mCommentDao == null){
	        try {
	        	mCommentDao = new CommentDao(mSource, Comment.class);
	        } catch (SQLException e) {
	            e.printStackTrace();
	        }
	    }
    	return mCommentDao;
	}
    
    private DaoFactory(Context context){
        // OpenHelperManager returns the shared DataHelper, so these DAOs work on the same kkdz.db
        // connection as the helper's own table setup.
        mSource = OpenHelperManager.getHelper(context, DataHelper.class).getConnectionSource();
    }
    
    public void clear(){
        // Drops with ignoreErrors true, so a missing table does not throw; any SQLException skips
        // the remaining steps silently, which can leave a table dropped but not recreated. Topic,
        // comment and image tables keep their rows.
        try {
        	LogUtil.e("drop user table");
        	TableUtils.dropTable(mSource, User.class, true);
        	LogUtil.e("drop message table");
        	TableUtils.dropTable(mSource, Message.class, true);
        	LogUtil.e("create user table");
        	TableUtils.createTable(mSource, User.class);
        	LogUtil.e("create message table");
        	TableUtils.createTable(mSource, Message.class);
		} catch (SQLException e) {
		}
    }

    public static synchronized DaoFactory getInstance(Context context){
        // The first caller's Context is kept in the static instance for the life of the process.
        if(mInstance == null){
            mInstance = new DaoFactory(context);
        }
        return mInstance;
    }
	public TopicImageDao getmTopicImageDao() {
		 if(mTopicImageDao == null){
		        try {
		        	mTopicImageDao = new TopicImageDao(mSource, TopicImageFileVO.class);
		        } catch (SQLException e) {
		            e.printStackTrace();
		        }
		    }
		return mTopicImageDao;
	}
	private TopicImageDao mTopicImageDao;

}
