/*
 * Declares the app's asynchronous operations in groups by how they run: LOCAL for on-device work,
 * DOWNLOAD for fetching a file to a path, HTTP for server calls, and MAIN for location. Every
 * declared method takes an OuerFutureListener as its last parameter and returns an AgnettyFuture.
 * Callers therefore start an operation, receive its outcome through the listener and keep the
 * future as a handle to it. The outer class holds no state and only nests the interfaces, so
 * behaviour and threading depend on each implementation.
 */
package com.torbeno.android.kkdz.future.impl;

import android.app.Activity;

import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.kkdz.data.bean.req.ActivityFollowListReq;
import com.torbeno.android.kkdz.data.bean.req.ActivityReateReq;
import com.torbeno.android.kkdz.data.bean.req.CommentListReq;
import com.torbeno.android.kkdz.data.bean.req.CommentPraiseReq;
import com.torbeno.android.kkdz.data.bean.req.LoginReq;
import com.torbeno.android.kkdz.data.bean.req.MineCommentListReq;
import com.torbeno.android.kkdz.data.bean.req.MineMessageListReq;
import com.torbeno.android.kkdz.data.bean.req.MineTopicListReq;
import com.torbeno.android.kkdz.data.bean.req.ShareReq;
import com.torbeno.android.kkdz.data.bean.req.TopicAttentionListReq;
import com.torbeno.android.kkdz.data.bean.req.TopicCheckListReq;
import com.torbeno.android.kkdz.data.bean.req.TopicCheckReq;
import com.torbeno.android.kkdz.data.bean.req.TopicCollectionListReq;
import com.torbeno.android.kkdz.data.bean.req.TopicCollectionReq;
import com.torbeno.android.kkdz.data.bean.req.TopicCommentReq;
import com.torbeno.android.kkdz.data.bean.req.TopicListReq;
import com.torbeno.android.kkdz.data.bean.req.TopicPraiseReq;
import com.torbeno.android.kkdz.data.bean.req.TopicReportReq;
import com.torbeno.android.kkdz.data.bean.req.TopicSaveReq;
import com.torbeno.android.kkdz.data.bean.req.TopicTreadReq;
import com.torbeno.android.kkdz.future.base.OuerFutureListener;

import java.util.ArrayList;

public class IOuerFuture {
	
	public interface LOCAL {
		public AgnettyFuture getAlbums(final OuerFutureListener listener);

		public AgnettyFuture clearCache(final OuerFutureListener listener);

		public AgnettyFuture delay(int delayTime, final OuerFutureListener listener);

		public AgnettyFuture delaySplash(int delayTime, final OuerFutureListener listener);

		/**
		 * The bucket id has the same meaning as the parameter of
		 * GetAlbumPicturesHandler.getAlbums, where -1 selects every image rather than a single
		 * bucket.
		 */
		public AgnettyFuture getAlbumPictures(long bulletId, final OuerFutureListener listener);

		public AgnettyFuture exitLogin(final OuerFutureListener listener);

		/**
		 * All three timing values are plain ints. Their units, and what a zero or negative
		 * maxTimes means, are left to the implementation.
		 */
		public AgnettyFuture schedule(int startTime, int intervalTime, int maxTimes, final OuerFutureListener listener);
	}

	public interface DOWNLOAD {
        /**
         * url and downloadPath are both plain strings, so swapping them still compiles; callers
         * must keep the source first and the target path second.
         */
        public AgnettyFuture appDownload(String url, String downloadPath, final OuerFutureListener listener);
	}
	
	/**
	 * Most calls take a request bean from data.bean.req, while simpler ones pass ids, paging
	 * values or text directly.
	 */
	public interface HTTP {
		/**
		 * 获取用户信息
		 */
		public AgnettyFuture getUserInfo(String userId, final OuerFutureListener listener);
		
		public AgnettyFuture topicTread(TopicTreadReq req, final OuerFutureListener listener);
		
		public AgnettyFuture topicReport(TopicReportReq req, final OuerFutureListener listener);
		
		public AgnettyFuture topicPraise(TopicPraiseReq req, final OuerFutureListener listener);
		
		public AgnettyFuture topicList(TopicListReq req, final OuerFutureListener listener);
		
		public AgnettyFuture topicCheckList(TopicCheckListReq req, final OuerFutureListener listener);
		
		public AgnettyFuture topicSave(TopicSaveReq req, final OuerFutureListener listener);
		
		public AgnettyFuture topicComment(TopicCommentReq req, final OuerFutureListener listener);
		
		public AgnettyFuture topicCheck(TopicCheckReq req, final OuerFutureListener listener);
		
		public AgnettyFuture commentPraise(CommentPraiseReq req, final OuerFutureListener listener);
		
		public AgnettyFuture commentList(CommentListReq req, final OuerFutureListener listener);
		
		public AgnettyFuture collectionTopicList(TopicCollectionListReq req, final OuerFutureListener listener);
		
		public AgnettyFuture attentionTopicList(TopicAttentionListReq req, final OuerFutureListener listener);
		
		public AgnettyFuture topicCollection(TopicCollectionReq req, final OuerFutureListener listener);
		
		public AgnettyFuture userFollow(String userId, final OuerFutureListener listener);
		
		public AgnettyFuture userUnfollow(String userId, final OuerFutureListener listener);
		
		public AgnettyFuture activityFollow(String activityId, final OuerFutureListener listener);
		
		public AgnettyFuture activityUnfollow(String activityId, final OuerFutureListener listener);
		
		public AgnettyFuture activityFollowList(ActivityFollowListReq req, final OuerFutureListener listener);
		
		public AgnettyFuture mineTopicMessageList(MineMessageListReq req, final OuerFutureListener listener);
		
		public AgnettyFuture mineTopicList(MineTopicListReq req, final OuerFutureListener listener);
		
		public AgnettyFuture mineCommentList(MineCommentListReq req, final OuerFutureListener listener);
		
		/**
		 * Pages by page number and size, while getActivityTopics, getSubmitList and getCollectList
		 * take a sortId with size instead of a page number.
		 */
		public AgnettyFuture getCommentList(String userId, int page, int size, final OuerFutureListener listener);
		
		public AgnettyFuture uploadImage(final ArrayList<String> files, final OuerFutureListener listener);
		
		public AgnettyFuture updateAvatra(final String avatra, final OuerFutureListener listener);
		
		public AgnettyFuture updateNick(final String nick, final OuerFutureListener listener);
		
		public AgnettyFuture updateSign(final String sign, final OuerFutureListener listener);
		
		public AgnettyFuture getActivityRelate(ActivityReateReq req, final OuerFutureListener listener);
		
		/**
		 * Phone, new password and old password are all strings in that order. Swapping passwd and
		 * oldPasswd still compiles, so the order must be kept by hand.
		 */
		public AgnettyFuture modifyPwd(String phone, String passwd, String oldPasswd, final OuerFutureListener listener);
		
		/**
		 * The only HTTP method that also takes an Activity. Its ShareReq is the same bean type
		 * ShareLocalHandler reads from its event data.
		 */
		public AgnettyFuture share(Activity activity, ShareReq req, final OuerFutureListener listener);
		
		public AgnettyFuture getActivityTopics(String id, String type, long sortId, int size, final OuerFutureListener listener);
		
		public AgnettyFuture getActivityList(final OuerFutureListener listener);
		
		public AgnettyFuture login(LoginReq req, final OuerFutureListener listener);
		
		public AgnettyFuture feedback(String info, final OuerFutureListener listener);
		
		public AgnettyFuture getSubmitList(String userId, String type, long sortId, int size, final OuerFutureListener listener);
		
		public AgnettyFuture getCollectList(String userId, String type, long sortId, int size, final OuerFutureListener listener);

		/**
		 * type is a bare int shared with registerSms and registerOrForgot, and this interface
		 * gives its values no names.
		 */
		public AgnettyFuture checkCode(String phone, String code, int type, final OuerFutureListener listener);

		public AgnettyFuture registerSms(String phone, int type, final OuerFutureListener listener);

		public AgnettyFuture registerOrForgot(String phone, String passwd, String code, int type,final OuerFutureListener listener);

		/**
		 * Differs from modifyPwd by taking a verification code where modifyPwd takes the old
		 * password.
		 */
		public AgnettyFuture resetPwd(String phone, String passwd, String code, final OuerFutureListener listener);

		public AgnettyFuture getWeiXinToken(String code, final OuerFutureListener listener);

		public AgnettyFuture checkUpgrade(int version, String osType, String channel, final OuerFutureListener listener);

		public AgnettyFuture searchUser(String nick, int page, int size, final OuerFutureListener listener);
	}
	
	public interface UPLOAD {
	}
	
	public interface MAIN {
		/**
		 * Takes only a listener; any location data reaches the caller through it.
		 */
		public AgnettyFuture location(final OuerFutureListener listener);
	}
}
