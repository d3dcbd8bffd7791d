/*
 * Starts asynchronous tasks with the agnetty future library for each client operation: HTTP GET
 * and POST calls, a multipart image upload, a file download, background local work and one
 * main-future task. Remote operations fill a request bean, pick an endpoint constant from
 * OuerCst.REQUEST_API and a handler class, then pass both to a private builder helper that
 * executes at once. Each method returns the started AgnettyFuture, and results reach the caller
 * through the OuerFutureListener it supplied. The only shared state is the Context captured at
 * construction and the application singleton, which supplies the locale and user agent for
 * headers.
 */
package com.torbeno.android.kkdz.future.impl;

import android.app.Activity;
import android.content.Context;

import com.torbeno.android.agnetty.base.bean.BaseRequest;
import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.AgnettyHandler;
import com.torbeno.android.agnetty.future.download.DownloadFuture;
import com.torbeno.android.agnetty.future.http.HttpFuture;
import com.torbeno.android.agnetty.future.local.LocalFuture;
import com.torbeno.android.agnetty.future.main.MainFuture;
import com.torbeno.android.agnetty.future.upload.form.FormUploadFile;
import com.torbeno.android.agnetty.future.upload.form.FormUploadFuture;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.kkdz.data.bean.req.ActivityFollowListReq;
import com.torbeno.android.kkdz.data.bean.req.ActivityFollowReq;
import com.torbeno.android.kkdz.data.bean.req.ActivityReateReq;
import com.torbeno.android.kkdz.data.bean.req.ActivityTopicReq;
import com.torbeno.android.kkdz.data.bean.req.ActivityUnfollowReq;
import com.torbeno.android.kkdz.data.bean.req.CheckCodeReq;
import com.torbeno.android.kkdz.data.bean.req.CheckUpgradeReq;
import com.torbeno.android.kkdz.data.bean.req.CommentListReq;
import com.torbeno.android.kkdz.data.bean.req.CommentPraiseReq;
import com.torbeno.android.kkdz.data.bean.req.FeedbackReq;
import com.torbeno.android.kkdz.data.bean.req.GetCodeReq;
import com.torbeno.android.kkdz.data.bean.req.LoginReq;
import com.torbeno.android.kkdz.data.bean.req.MineCommentListReq;
import com.torbeno.android.kkdz.data.bean.req.MineMessageListReq;
import com.torbeno.android.kkdz.data.bean.req.MineTopicListReq;
import com.torbeno.android.kkdz.data.bean.req.ModifyPwdReq;
import com.torbeno.android.kkdz.data.bean.req.RegisterReq;
import com.torbeno.android.kkdz.data.bean.req.ResetPwdReq;
import com.torbeno.android.kkdz.data.bean.req.SearchUserReq;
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
import com.torbeno.android.kkdz.data.bean.req.UploadImageReq;
import com.torbeno.android.kkdz.data.bean.req.UserCommentReq;
import com.torbeno.android.kkdz.data.bean.req.UserFollowReq;
import com.torbeno.android.kkdz.data.bean.req.UserInfoReq;
import com.torbeno.android.kkdz.data.bean.req.UserRelateReq;
import com.torbeno.android.kkdz.data.bean.req.UserUnfollowReq;
import com.torbeno.android.kkdz.data.bean.req.UserUpdateReq;
import com.torbeno.android.kkdz.data.enums.FileBelong;
import com.torbeno.android.kkdz.future.base.OuerFutureListener;
import com.torbeno.android.kkdz.future.base.defaults.OuerDownloadDefaultHandler;
import com.torbeno.android.kkdz.future.base.defaults.OuerHttpDefaultHandler;
import com.torbeno.android.kkdz.future.base.defaults.OuerLocalDefaultHandler;
import com.torbeno.android.kkdz.future.handler.http.ActivityListHandler;
import com.torbeno.android.kkdz.future.handler.http.ActivityRelateHandler;
import com.torbeno.android.kkdz.future.handler.http.ActivityTopicsHandler;
import com.torbeno.android.kkdz.future.handler.http.BooleanHttpHandler;
import com.torbeno.android.kkdz.future.handler.http.CheckUpgradeHandler;
import com.torbeno.android.kkdz.future.handler.http.CommentListHandler;
import com.torbeno.android.kkdz.future.handler.http.CommentPraiseHandler;
import com.torbeno.android.kkdz.future.handler.http.FeedBackHandler;
import com.torbeno.android.kkdz.future.handler.http.GetWeiXinTokenHandler;
import com.torbeno.android.kkdz.future.handler.http.LoginHandler;
import com.torbeno.android.kkdz.future.handler.http.MineCommentListHandler;
import com.torbeno.android.kkdz.future.handler.http.SearchUserHandler;
import com.torbeno.android.kkdz.future.handler.http.TopicCheckListHandler;
import com.torbeno.android.kkdz.future.handler.http.TopicCollectionHandler;
import com.torbeno.android.kkdz.future.handler.http.TopicCollectionListHandler;
import com.torbeno.android.kkdz.future.handler.http.TopicCommentHandler;
import com.torbeno.android.kkdz.future.handler.http.TopicListHandler;
import com.torbeno.android.kkdz.future.handler.http.TopicMessageListHandler;
import com.torbeno.android.kkdz.future.handler.http.TopicPraiseHandler;
import com.torbeno.android.kkdz.future.handler.http.TopicSaveHandler;
import com.torbeno.android.kkdz.future.handler.http.TopicTreadHandler;
import com.torbeno.android.kkdz.future.handler.http.UpdateUserInfoHandler;
import com.torbeno.android.kkdz.future.handler.http.UploadImageHandler;
import com.torbeno.android.kkdz.future.handler.http.UserCollectListHandler;
import com.torbeno.android.kkdz.future.handler.http.UserCommentListHandler;
import com.torbeno.android.kkdz.future.handler.http.UserInfoHandler;
import com.torbeno.android.kkdz.future.handler.http.UserSubmitListHandler;
import com.torbeno.android.kkdz.future.handler.local.ClearCacheHandler;
import com.torbeno.android.kkdz.future.handler.local.DelaySplashHandler;
import com.torbeno.android.kkdz.future.handler.local.ExitLoginHandler;
import com.torbeno.android.kkdz.future.handler.local.GetAlbumHandler;
import com.torbeno.android.kkdz.future.handler.local.GetAlbumPicturesHandler;
import com.torbeno.android.kkdz.future.handler.local.ShareLocalHandler;
import com.torbeno.android.kkdz.future.handler.main.LocationHandler;
import com.torbeno.android.kkdz.system.constant.OuerCst;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.torbeno.android.kkdz.utils.OuerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements all five IOuerFuture groups in one class, so a single instance serves HTTP, local,
 * main, download and upload calls.
 */
public class OuerFutureImpl implements IOuerFuture.HTTP, IOuerFuture.LOCAL, IOuerFuture.MAIN, IOuerFuture.DOWNLOAD,
		IOuerFuture.UPLOAD {

	/**
	 * Read for the User-Agent header in getProperties and for the User-Agent and Accept-Language
	 * headers in appDownload.
	 */
	private final OuerApplication mApplication;
	/**
	 * Passed to every future builder except the one in share, which is handed the caller's
	 * Activity instead.
	 */
	private final Context         mContext;

	public OuerFutureImpl(final Context context) {
		mContext = context;
		// The singleton is read once here, so every later request takes its header values from
		// this same application object.
		mApplication = OuerApplication.getInstance();
	}

	/**
	 * Builds a new map on each call, so no two requests share a mutable header map. Every POST and
	 * GET made through the helpers below sends a form-urlencoded content type, the current locale
	 * and the application's user agent.
	 */
	private Map<String, String> getProperties() {
		final Map<String, String> properties = new HashMap<String, String>();
		properties.put("Content-Type", "application/x-www-form-urlencoded");
		// appDownload sets its own headers and takes the locale from mApplication.getLocale()
		// rather than from OuerUtil.
		properties.put("Accept-Language", OuerUtil.getLocale());
		properties.put("User-Agent", mApplication.getUA());

		return properties;
	}

	/**
	 * Configures a GET HttpFuture with the endpoint, the handler class that turns the response
	 * into a result, the request bean as data and the shared headers. execute() starts the task
	 * and returns the future.
	 */
	protected AgnettyFuture execHttpGetFuture(final String url, final Class<? extends AgnettyHandler> handler, final BaseRequest req, final OuerFutureListener listener) {
		return new HttpFuture.Builder(mContext, "GET")
				.setUrl(url)
				.setHandler(handler)
				.setData(req)
				.setListener(listener)
				.setProperties(getProperties())
				.execute();
	}

	/**
	 * Same as execHttpGetFuture, except that the delay value is handed to setDelay, so the request
	 * starts only after that wait.
	 */
	protected AgnettyFuture execHttpGetDelayFuture(final String url, final Class<? extends AgnettyHandler> handler, final BaseRequest req, final int delay, final OuerFutureListener listener) {
		return new HttpFuture.Builder(mContext, "GET")
				.setUrl(url)
				.setHandler(handler)
				.setData(req)
				.setDelay(delay)
				.setListener(listener)
				.setProperties(getProperties())
				.execute();
	}

	/**
	 * The POST helper behind most remote operations in this class. Callers differ only in URL,
	 * handler class and request bean, and getActivityList passes a null bean.
	 */
	protected AgnettyFuture execHttpPostFuture(final String url, final Class<? extends AgnettyHandler> handler, final BaseRequest req, final OuerFutureListener listener) {
		return new HttpFuture.Builder(mContext, "POST")
				.setUrl(url)
				.setHandler(handler)
				.setData(req)
				.setListener(listener)
				.setProperties(getProperties())
				.execute();
	}

	/**
	 * POST counterpart of execHttpGetDelayFuture: the delay value goes to setDelay and all else
	 * matches execHttpPostFuture.
	 */
	protected AgnettyFuture execHttpPostDelayFuture(final String url, final Class<? extends AgnettyHandler> handler, final BaseRequest req, final int delay, final OuerFutureListener listener) {
		return new HttpFuture.Builder(mContext, "POST")
				.setUrl(url)
				.setHandler(handler)
				.setData(req)
				.setDelay(delay)
				.setListener(listener)
				.setProperties(getProperties())
				.execute();
	}

	/**
	 * Sends a multipart form through FormUploadFuture. uploadFields and files are passed as
	 * received, so a null map or a null array reaches the builder unchanged; uploadImage passes a
	 * null map, and a null array when it has no images.
	 */
	protected AgnettyFuture execFormUploadFuture(final String url, final Class<? extends AgnettyHandler> handler, final BaseRequest req,
			final OuerFutureListener listener, final HashMap<String, String> uploadFields, final FormUploadFile... files) {
		return new FormUploadFuture.Builder(mContext)
				.setUrl(url)
				.setHandler(handler)
				.setData(req)
				.setUploadFields(uploadFields)
				.setUploadFiles(files)
				.setListener(listener)
				.setProperties(getProperties())
				.execute();
	}

	@Override
	public AgnettyFuture registerSms(final String phone, final int type, final OuerFutureListener listener) {
		final GetCodeReq req = new GetCodeReq();
		req.setPhone(phone);
		// A type of 0 leaves the type field unset, so the request bean keeps whatever default it
		// holds; any other value is copied.
		if (type != 0) {
			req.setType(type);
		}
		// BooleanHttpHandler parses the response for this call, as it does for checkCode,
		// registerOrForgot and the follow and unfollow calls.
		return execHttpPostFuture(OuerCst.REQUEST_API.REGISTER_SMS, BooleanHttpHandler.class, req, listener);
	}

	@Override
	public AgnettyFuture checkCode(final String phone, final String code, final int type, final OuerFutureListener listener) {
		final CheckCodeReq req = new CheckCodeReq();
		req.setPhone(phone);
		req.setCode(code);
		// Same rule as registerSms: 0 means the type field is left at its default.
		if (type != 0) {
			req.setType(type);
		}

		return execHttpPostFuture(OuerCst.REQUEST_API.CHECK_CODE, BooleanHttpHandler.class, req, listener);
	}

	@Override
	public AgnettyFuture registerOrForgot(final String phone, final String passwd, final String code, final int type, final OuerFutureListener listener) {
		final RegisterReq req = new RegisterReq();
		req.setPhone(phone);
		req.setPassword(passwd);
		req.setCode(code);
		// Same zero-means-unset rule as registerSms, so one method serves both flows when the
		// caller supplies a type.
		if (type != 0) {
			req.setType(type);
		}

		return execHttpPostFuture(OuerCst.REQUEST_API.REGISTER, BooleanHttpHandler.class, req, listener);
	}

	@Override
	public AgnettyFuture resetPwd(final String phone, final String passwd, final String code, final OuerFutureListener listener) {
		final ResetPwdReq req = new ResetPwdReq();
		req.setPhone(phone);
		req.setPasswd(passwd);
		req.setCode(code);

		// Unlike registerOrForgot, the result here goes through the default HTTP handler rather
		// than the boolean one.
		return execHttpPostFuture(OuerCst.REQUEST_API.RESET_PWD, OuerHttpDefaultHandler.class, req, listener);
	}

	@Override
	public AgnettyFuture modifyPwd(final String phone, final String passwd, final String oldPasswd, final OuerFutureListener listener) {
		final ModifyPwdReq req = new ModifyPwdReq();
		req.setPhone(phone);
		// passwd is the new password and oldPasswd the current one; both are sent together with
		// the phone in a single POST.
		req.setPasswd(passwd);
		req.setOldPasswd(oldPasswd);

		return execHttpPostFuture(OuerCst.REQUEST_API.MODIFY_PWD, OuerHttpDefaultHandler.class, req, listener);
	}

	@Override
	public AgnettyFuture userFollow(final String userId, final OuerFutureListener listener) {
		final UserFollowReq req = new UserFollowReq();
		req.setUserId(userId);

		return execHttpPostFuture(OuerCst.REQUEST_API.USER_FOLLOW, BooleanHttpHandler.class, req, listener);
	}

	@Override
	public AgnettyFuture userUnfollow(final String userId, final OuerFutureListener listener) {
		final UserUnfollowReq req = new UserUnfollowReq();
		req.setUserId(userId);

		return execHttpPostFuture(OuerCst.REQUEST_API.USER_UNFOLLOW, BooleanHttpHandler.class, req, listener);
	}

	@Override
	public AgnettyFuture activityFollow(final String id, final OuerFutureListener listener) {
		final ActivityFollowReq req = new ActivityFollowReq();
		req.setId(id);

		return execHttpPostFuture(OuerCst.REQUEST_API.ACT_FOLLOW, BooleanHttpHandler.class, req, listener);
	}

	@Override
	public AgnettyFuture activityUnfollow(final String id, final OuerFutureListener listener) {
		final ActivityUnfollowReq req = new ActivityUnfollowReq();
		req.setId(id);

		return execHttpPostFuture(OuerCst.REQUEST_API.ACT_UNFOLLOW, BooleanHttpHandler.class, req, listener);
	}

	/**
	 * The caller builds the request bean and it is posted as given; ActivityListHandler also
	 * parses getActivityList's response.
	 */
	@Override
	public AgnettyFuture activityFollowList(ActivityFollowListReq req, final OuerFutureListener listener) {
		return execHttpPostFuture(OuerCst.REQUEST_API.ACT_FOLLOW_LIST, ActivityListHandler.class, req, listener);
	}
	
	@Override
	public AgnettyFuture getActivityRelate(ActivityReateReq req, OuerFutureListener listener) {
		// Posts a bean the caller built and parses the reply with ActivityRelateHandler; nothing
		// is added to the request here.
		return execHttpPostFuture(OuerCst.REQUEST_API.ACT_RELATE, ActivityRelateHandler.class, req, listener);
	}

	@Override
	public AgnettyFuture delay(final int delay, final OuerFutureListener listener) {
		return new LocalFuture.Builder(mContext)
				.setHandler(OuerLocalDefaultHandler.class)
				.setDelay(delay)
				.setListener(listener)
				.execute();
	}

	@Override
	public AgnettyFuture delaySplash(final int delay, final OuerFutureListener listener) {
		// Same as delay, except that DelaySplashHandler runs in place of the default local
		// handler.
		return new LocalFuture.Builder(mContext)
				.setHandler(DelaySplashHandler.class)
				.setDelay(delay)
				.setListener(listener)
				.execute();
	}

	@Override
	public AgnettyFuture schedule(final int startTime, final int intervalTime, final int maxTimes, final OuerFutureListener listener) {
		// startTime, intervalTime and maxTimes go to setSchedule unchanged, so the library runs
		// the default handler on that schedule.
		return new LocalFuture.Builder(mContext)
				.setHandler(OuerLocalDefaultHandler.class)
				.setSchedule(startTime, intervalTime, maxTimes)
				.setListener(listener)
				.execute();
	}

	@Override
	public AgnettyFuture exitLogin(final OuerFutureListener listener) {
		// exitLogin, clearCache and getAlbums each run one dedicated local handler with no input
		// data, so each result depends on that handler alone.
		return new LocalFuture.Builder(mContext)
				.setHandler(ExitLoginHandler.class)
				.setListener(listener)
				.execute();
	}

	@Override
	public AgnettyFuture clearCache(final OuerFutureListener listener) {
		return new LocalFuture.Builder(mContext)
				.setHandler(ClearCacheHandler.class)
				.setListener(listener)
				.execute();
	}

	@Override
	public AgnettyFuture getAlbums(final OuerFutureListener listener) {
		return new LocalFuture.Builder(mContext)
				.setHandler(GetAlbumHandler.class)
				.setListener(listener)
				.execute();
	}

	@Override
	public AgnettyFuture getAlbumPictures(final long bucketId, final OuerFutureListener listener) {
		// bucketId is the only input handed to GetAlbumPicturesHandler, set as the future's data.
		return new LocalFuture.Builder(mContext)
				.setHandler(GetAlbumPicturesHandler.class)
				.setData(bucketId)
				.setListener(listener)
				.execute();
	}

	@Override
	public AgnettyFuture location(final OuerFutureListener listener) {
		// Uses MainFuture rather than LocalFuture, so LocationHandler runs under the library's
		// main-future rules.
		return new MainFuture.Builder(mContext)
				.setHandler(LocationHandler.class)
				.setListener(listener)
				.execute();
	}

	@Override
	public AgnettyFuture appDownload(final String url, final String filePath, final OuerFutureListener listener) {
		// Sets its three headers one by one rather than through getProperties. The download mode
		// value 1 and the target path are passed to the library unchanged.
		return new DownloadFuture.Builder(mContext)
				.setHandler(OuerDownloadDefaultHandler.class)
				.setUrl(url)
				.setDownloadMode(1)
				.setPath(filePath)
				.setListener(listener)
				.setProperty("Content-Type", "application/x-www-form-urlencoded")
				.setProperty("Accept-Language", mApplication.getLocale())
				.setProperty("User-Agent", mApplication.getUA())
				.execute();
	}

	@Override
	public AgnettyFuture share(final Activity activity, final ShareReq req, final OuerFutureListener listener) {
		// The builder gets the Activity rather than mContext, so ShareLocalHandler runs with the
		// caller's Activity as its context.
		return new LocalFuture.Builder(activity)
				.setHandler(ShareLocalHandler.class)
				.setData(req)
				.setListener(listener)
				.execute();
	}

	@Override
	public AgnettyFuture login(LoginReq req, OuerFutureListener listener) {
		// Posts the caller's LoginReq to the OTHERLOGIN endpoint, and LoginHandler parses the
		// reply.
		return execHttpPostFuture(OuerCst.REQUEST_API.OTHERLOGIN, LoginHandler.class, req, listener);
	}

	@Override
	public AgnettyFuture updateNick(String nick, OuerFutureListener listener) {
		// updateNick, updateSign and updateAvatra each set one field of a new UserUpdateReq and
		// post to the same endpoint, so the request carries only that field and the others stay at
		// their defaults.
		UserUpdateReq req = new UserUpdateReq();
		req.setNick(nick);

		return execHttpPostFuture(OuerCst.REQUEST_API.UPDATE_USER_INFO, UpdateUserInfoHandler.class, req, listener);
	}

	@Override
	public AgnettyFuture updateSign(String sign, OuerFutureListener listener) {
		UserUpdateReq req = new UserUpdateReq();
		req.setSign(sign);

		return execHttpPostFuture(OuerCst.REQUEST_API.UPDATE_USER_INFO, UpdateUserInfoHandler.class, req, listener);
	}

	@Override
	public AgnettyFuture updateAvatra(String avatra, OuerFutureListener listener) {
		UserUpdateReq req = new UserUpdateReq();
		req.setAvatra(avatra);

		return execHttpPostFuture(OuerCst.REQUEST_API.UPDATE_USER_INFO, UpdateUserInfoHandler.class, req, listener);
	}

	@Override
	public AgnettyFuture getWeiXinToken(String code, OuerFutureListener listener) {

		// Calls the Library directly instead of a helper, so this GET carries no request bean and
		// none of the getProperties headers. Every "{code}" placeholder in the URL template is
		// replaced with code; a null code makes String.replace throw NullPointerException before
		// any request starts.
		return new HttpFuture.Builder(mContext, "GET")
				.setUrl(OuerCst.REQUEST_API.GET_WEIXIN_TOKEN.replace("{code}", code))
				.setHandler(GetWeiXinTokenHandler.class)
				.setListener(listener)
				.execute();
	}

	@Override
	public AgnettyFuture checkUpgrade(int version, String osType, String channel, OuerFutureListener listener) {
		// Only the version and the OS type are copied into the request bean.
		CheckUpgradeReq req = new CheckUpgradeReq();
		req.setClientVersion(version);
		req.setOsType(osType);

		return execHttpPostFuture(OuerCst.REQUEST_API.CHECK_UPDATE, CheckUpgradeHandler.class, req, listener);
	}

	@Override
	public AgnettyFuture feedback(String content, OuerFutureListener listener) {
		FeedbackReq req = new FeedbackReq();
		// The content is posted as the only field set on FeedbackReq, and FeedBackHandler parses
		// the reply.
		req.setContent(content);

		return execHttpPostFuture(OuerCst.REQUEST_API.FEEDBACK, FeedBackHandler.class, req, listener);
	}

	@Override
	public AgnettyFuture topicSave(TopicSaveReq req, OuerFutureListener listener) {

		// The topic methods below post a bean the caller built, pairing each endpoint with a
		// handler of its own.
		return execHttpPostFuture(OuerCst.REQUEST_API.TOPIC_SAVE, TopicSaveHandler.class, req, listener);
	}

	@Override
	public AgnettyFuture topicPraise(TopicPraiseReq req, OuerFutureListener listener) {

		return execHttpPostFuture(OuerCst.REQUEST_API.TOPIC_PRAISE, TopicPraiseHandler.class, req, listener);
	}

	@Override
	public AgnettyFuture topicTread(TopicTreadReq req, OuerFutureListener listener) {

		return execHttpPostFuture(OuerCst.REQUEST_API.TOPIC_TREAD, TopicTreadHandler.class, req, listener);
	}

	@Override
	public AgnettyFuture commentPraise(CommentPraiseReq req, OuerFutureListener listener) {

		return execHttpPostFuture(OuerCst.REQUEST_API.COMMENT_PRAISE, CommentPraiseHandler.class, req, listener);
	}

	@Override
	public AgnettyFuture topicCheck(TopicCheckReq req, OuerFutureListener listener) {

		// topicCheck and topicReport use the default HTTP handler rather than a dedicated parser.
		return execHttpPostFuture(OuerCst.REQUEST_API.TOPIC_CHECK, OuerHttpDefaultHandler.class, req, listener);
	}

	@Override
	public AgnettyFuture topicCheckList(TopicCheckListReq req, OuerFutureListener listener) {

		return execHttpPostFuture(OuerCst.REQUEST_API.TOPIC_CHECK_LIST, TopicCheckListHandler.class, req, listener);
	}

	@Override
	public AgnettyFuture topicCollection(TopicCollectionReq req, OuerFutureListener listener) {

		return execHttpPostFuture(OuerCst.REQUEST_API.TOPIC_COLLECTION, TopicCollectionHandler.class, req, listener);
	}

	@Override
	public AgnettyFuture topicComment(TopicCommentReq req, OuerFutureListener listener) {

		return execHttpPostFuture(OuerCst.REQUEST_API.TOPIC_COMMENT, TopicCommentHandler.class, req, listener);
	}

	@Override
	public AgnettyFuture topicReport(TopicReportReq req, OuerFutureListener listener) {

		return execHttpPostFuture(OuerCst.REQUEST_API.TOPIC_REPORT, OuerHttpDefaultHandler.class, req, listener);
	}

	@Override
	public AgnettyFuture topicList(TopicListReq req, OuerFutureListener listener) {

		return execHttpPostFuture(OuerCst.REQUEST_API.TOPIC_LIST, TopicListHandler.class, req, listener);
	}

	@Override
	public AgnettyFuture collectionTopicList(TopicCollectionListReq req, OuerFutureListener listener) {

		return execHttpPostFuture(OuerCst.REQUEST_API.TOPIC_COLLECTION_LIST, TopicCollectionListHandler.class, req, listener);
	}

	@Override
	public AgnettyFuture attentionTopicList(TopicAttentionListReq req, OuerFutureListener listener) {

		// attentionTopicList and mineTopicList post to different endpoints but reuse
		// TopicListHandler, as topicList does, so all three are parsed the same way.
		return execHttpPostFuture(OuerCst.REQUEST_API.USER_FOLLOW_JOKES, TopicListHandler.class, req, listener);
	}

	@Override
	public AgnettyFuture mineTopicList(MineTopicListReq req, OuerFutureListener listener) {

		return execHttpPostFuture(OuerCst.REQUEST_API.TOPIC_MINE_LIST, TopicListHandler.class, req, listener);
	}

	@Override
	public AgnettyFuture mineTopicMessageList(MineMessageListReq req, OuerFutureListener listener) {

		// Message lists have their own TopicMessageListHandler instead of the shared topic list
		// parser.
		return execHttpPostFuture(OuerCst.REQUEST_API.TOPIC_MINE_MESSAGE, TopicMessageListHandler.class, req, listener);
	}

	@Override
	public AgnettyFuture mineCommentList(MineCommentListReq req, OuerFutureListener listener) {

		return execHttpPostFuture(OuerCst.REQUEST_API.COMMENT_MINE_LIST, MineCommentListHandler.class, req, listener);
	}

	@Override
	public AgnettyFuture commentList(CommentListReq req, OuerFutureListener listener) {

		return execHttpPostFuture(OuerCst.REQUEST_API.COMMENT_LIST, CommentListHandler.class, req, listener);
	}

	@Override
	public AgnettyFuture getUserInfo(String userId, OuerFutureListener listener) {

		// Only the user id is set; UserInfoHandler parses the profile returned for it.
		UserInfoReq req = new UserInfoReq();
		req.setUserId(userId);

		return execHttpPostFuture(OuerCst.REQUEST_API.USER_INFO, UserInfoHandler.class, req, listener);
	}

	@Override
	public AgnettyFuture getSubmitList(String userId, String type, long sortId, int size,
			OuerFutureListener listener) {

		// type, sortId and size are copied into UserRelateReq unchanged; getCollectList builds the
		// same bean and differs only in endpoint and handler.
		UserRelateReq req = new UserRelateReq();
		req.setUserId(userId);
		req.setType(type);
		req.setSortId(sortId);
		req.setSize(size);
		return execHttpPostFuture(OuerCst.REQUEST_API.USER_SUBMIT_LIST, UserSubmitListHandler.class, req, listener);
	}

	@Override
	public AgnettyFuture getCollectList(String userId, String type, long sortId, int size,
			OuerFutureListener listener) {

		// Built the same way as in getSubmitList; only the URL and UserCollectListHandler differ.
		UserRelateReq req = new UserRelateReq();
		req.setUserId(userId);
		req.setType(type);
		req.setSortId(sortId);
		req.setSize(size);
		return execHttpPostFuture(OuerCst.REQUEST_API.USER_COLLECT_LIST, UserCollectListHandler.class, req, listener);
	}

	@Override
	public AgnettyFuture getCommentList(String userId, int page, int size, OuerFutureListener listener) {

		// Paged by page number and size instead of the sortId used in getSubmitList.
		UserCommentReq req = new UserCommentReq();
		req.setUserId(userId);
		req.setPage(page);
		req.setSize(size);
		return execHttpPostFuture(OuerCst.REQUEST_API.USER_COMMENT_LIST, UserCommentListHandler.class, req, listener);
	}

	@Override
	public AgnettyFuture searchUser(String nick, int page, int size, OuerFutureListener listener) {

		// Same page and size fields as getCommentList, with the nickname as the search term.
		SearchUserReq req = new SearchUserReq();
		req.setNick(nick);
		req.setPage(page);
		req.setSize(size);
		return execHttpPostFuture(OuerCst.REQUEST_API.SEARCH_USER, SearchUserHandler.class, req, listener);
	}

	@Override
	public AgnettyFuture getActivityList(OuerFutureListener listener) {
		// Sends no request bean; the shared headers are the only extra data this POST carries.
		return execHttpPostFuture(OuerCst.REQUEST_API.ACTIVITY_LIST, ActivityListHandler.class, null, listener);
	}

	@Override
	public AgnettyFuture getActivityTopics(String id, String type, long sortId, int size,OuerFutureListener listener) {

		// Fields are copied in the same pattern as UserRelateReq, with the activity id in place of
		// a user id.
		ActivityTopicReq req = new ActivityTopicReq();
		req.setId(id);
		req.setType(type);
		req.setSortId(sortId);
		req.setSize(size);
		return execHttpPostFuture(OuerCst.REQUEST_API.ACTIVITY_TOPICS, ActivityTopicsHandler.class, req, listener);
	}

	@Override
	public AgnettyFuture uploadImage(ArrayList<String> imgs, OuerFutureListener listener) {
		// Stays null when imgs is null or empty, so the upload is sent with a null file array.
		FormUploadFile[] files = null;
		if (ListUtil.isNotEmpty(imgs)) {
			files = new FormUploadFile[imgs.size()];
			for (int i = 0; i < files.length; i++) {
				String path = imgs.get(i).replaceFirst("file://", "");
				files[i] = new FormUploadFile("file[" + i + "]", "image", path, "image/*");
			}
		}

		UploadImageReq req = new UploadImageReq();
		req.setBelong(FileBelong.OTHER);
		// prepare() runs after setBelong, so it sees FileBelong.OTHER.
		req.prepare();
		// No extra form fields are sent; only the prepared request bean and the image files.
		return execFormUploadFuture(OuerCst.REQUEST_API.UPLOAD_IMAGE, UploadImageHandler.class, req, listener, null, files);
	}

}
