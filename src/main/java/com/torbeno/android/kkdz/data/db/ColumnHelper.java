/*
 * Holds the table and column name strings for the local database, one nested class per table, so
 * queries and schema code can share the same literals. Each class inherits _ID and _COUNT from
 * BaseColumns. The values here are the real column names, so changing a string changes which
 * column every caller addresses, and the same constant name can map to different strings in
 * different tables.
 */
package com.torbeno.android.kkdz.data.db;

import android.provider.BaseColumns;

import com.j256.ormlite.field.DatabaseField;

public class ColumnHelper {

	
	/**
	 * Base for file-backed tables, adding a path column on top of the BaseColumns constants.
	 */
	public static class BaseFileColumns implements BaseColumns {
		public static final String PATH = "path";
	}
	
	/**
	 * Every column of the user table carries a leading underscore, unlike the topic and comment
	 * tables.
	 */
	public static class UserColumns implements BaseColumns {
		
		public static final String TABLE_NAME = "user";
		public static final String USERID = "_uid";
		public static final String TYPE = "_type";
		public static final String DESC = "_desc";
		public static final String NICK = "_nick";
		public static final String SIGN = "_sign";
		public static final String SEX = "_sex";
		public static final String AVATAR = "_avatar";
		public static final String AUTH_USER_ID = "_authUserId";
		public static final String ACCESS_TOKEN = "_accessToken";
		public static final String EXPIRED_TIME = "_expiredTime";
		public static final String BIND_PHONE = "_bindPhone";
		public static final String PUSH_ALIAS = "_alias";
		public static final String PUSH_TAGS = "_tags";
		
	}

	public static class MessageColumns implements BaseColumns {
		
		public static final String TABLE_NAME = "message";
		public static final String MID = "_mid";
		public static final String USERID = "_uid";
		public static final String TYPE = "_type";
		public static final String TITLE = "_title";
		public static final String DESC = "_desc";
		public static final String STATUS = "_status";
		public static final String INSERT_TIME = "_time";
		/**
		 * IMG_PATH and DETAIL_URL are named aliases for the generic slots DATA0 and DATA1, so
		 * writing both DATA0 and IMG_PATH on one row targets a single column and the later write
		 * wins.
		 */
		public static final String IMG_PATH = "_d0";
		public static final String DETAIL_URL = "_d1";
		public static final String DATA0 = "_d0";
		public static final String DATA1 = "_d1";
		public static final String DATA2 = "_d2";
		public static final String DATA3 = "_d3";
		public static final String DATA4 = "_d4";
		public static final String DATA5 = "_d5";
		public static final String DATA6 = "_d6";
		public static final String DATA7 = "_d7";
		
	}
	
	/**
	 * Names mix camelCase and snake_case, so each string must be copied exactly rather than
	 * derived from the constant name.
	 */
	public static class TopicColumns implements BaseColumns {
		
		public static final String TABLE_NAME = "topic";
		
		public static final String TOPIC_ID = "topic_id";
		public static final String CONTENT = "content";
		public static final String IMAGE = "image";
		public static final String TOPIC_TYPE = "topic_type";
		public static final String CREATE_TIME = "createTime";
		public static final String UPDATE_TIME = "updateTime";
		public static final String REC_FLAG = "recFlag";
		public static final String REC_TIME = "recTime";
		public static final String LAST_COMMENTTIME = "lastCommentTime";
		public static final String COMMENT_NUM = "commentNum";
		public static final String SHARE_URL = "shareUrl";
		public static final String HOT_FLAG = "hotFlag";
		public static final String AUDIT_TIME = "auditTime";
		public static final String USER_ID = "user_id";
		public static final String USER_NICK = "user_nick";
		public static final String USER_AVATAR = "user_avatar";
		/**
		 * Here the like count is faver_num, while the comment table uses praiseNum under the same
		 * constant name.
		 */
		public static final String FAVER_NUM = "faver_num";
		public static final String TREAD_NUM = "treadNum";
		public static final String UN_FUNNY_NUM = "unFunnyNum";
		public static final String FUNNYNUM = "funnyNum";
		public static final String GOD_COMMONT_LIST = "godCommontList";
		public static final String IS_FAVER = "is_faver";
		public static final String IS_TREAD = "isTread";
		public static final String IS_COLLECTED = "isCollected";
		public static final String IS_REPORTED = "isReported";
		public static final String SORT_ID = "sort_id";
		public static final String AUDIT_STATE = "audit_state";
		public static final String COLLEC_TIME = "collecTime";

	}
	
	/**
	 * Despite the class name, the table is called comment.
	 */
	public static class TopicCommentColumns implements BaseColumns {
		
		public static final String TABLE_NAME = "comment";
		
		/**
		 * TOPIC_TID and TOPIC_ID_STRING are two different columns, topic_tid and topicId.
		 */
		public static final String TOPIC_TID = "topic_tid";
		public static final String COMMENT_OBJECT = "commentObject";
		public static final String TOPIC_ID_STRING = "topicId";
		/**
		 * The comment's own id column is id, separate from the _id inherited from BaseColumns.
		 */
		public static final String COMMENT_ID = "id";
		public static final String PARENTID = "parentId";
		
		public static final String TYPE = "type";
		
		@DatabaseField
		public static final String CONTENT = "content";
		
		public static final String OWNERID = "ownerId";
		public static final String OWNERNICK = "ownerNick";
		public static final String OWNERAVATRA = "ownerAvatra";
		public static final String CREATETIME = "createTime";
		public static final String TOPIC_TYPE = "topic_type";
		
		public static final String FAVER_NUM = "praiseNum";
		public static final String IS_FAVER = "isPraise";
		
		public static final String SORT_ID = "sort_id";
		
		}

	/**
	 * Inherits PATH from BaseFileColumns; TOPIC_ID and TOPIC_TYPE reuse the topic table's strings
	 * topic_id and topic_type.
	 */
	public static class TopicImageColumns extends BaseFileColumns implements BaseColumns {
		
		public static final String TABLE_NAME = "topic_image";
		
		public static final String IMG = "img";
		public static final String IMGURL = "imgUrl";
		public static final String TOPIC_ID = "topic_id";
		public static final String TOPIC_TYPE = "topic_type";
		
		}

	
}
