/*
 * Creates and versions the SQLite file kkdz.db through ORMLite, building tables for users,
 * messages, topics, comments and topic images. An upgrade drops all five tables and recreates
 * them, so stored rows do not survive a version change.
 */
package com.torbeno.android.kkdz.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.kkdz.data.bean.table.Comment;
import com.torbeno.android.kkdz.data.bean.table.Message;
import com.torbeno.android.kkdz.data.bean.table.Topic;
import com.torbeno.android.kkdz.data.bean.table.TopicImageFileVO;
import com.torbeno.android.kkdz.data.bean.table.User;

import java.sql.SQLException;

public class DataHelper extends OrmLiteSqliteOpenHelper{

	public DataHelper(Context context) {
		// No cursor factory; version 1, so raising this number makes the platform call onUpgrade
		// on existing installs.
		super(context, "kkdz.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase database,
			ConnectionSource connectionSource) {
		// One try block covers all five tables: if one createTable fails, the later ones are not
		// created and only a log line records it.
		try {
			LogUtil.e("create user table");
			TableUtils.createTable(connectionSource, User.class);
			LogUtil.e("create message table");
			TableUtils.createTable(connectionSource, Message.class);
			LogUtil.e("create topic table");
			TableUtils.createTable(connectionSource, Topic.class);
			LogUtil.e("create comment table");
			TableUtils.createTable(connectionSource, Comment.class);
			LogUtil.e("create topicImage table");
			TableUtils.createTable(connectionSource, TopicImageFileVO.class);

		} catch (SQLException e) {
			LogUtil.e("create database error");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			LogUtil.e("drop user table");
			// ignoreErrors true lets a table that does not exist be skipped instead of aborting
			// the upgrade.
			TableUtils.dropTable(connectionSource, User.class, true);
			LogUtil.e("drop message table");
			TableUtils.dropTable(connectionSource, Message.class, true);
			LogUtil.e("drop topic table");
			TableUtils.dropTable(connectionSource, Topic.class, true);
			LogUtil.e("drop comment table");
			TableUtils.dropTable(connectionSource, Comment.class, true);
			LogUtil.e("drop topicImage table");
			TableUtils.dropTable(connectionSource, TopicImageFileVO.class, true);
			// Reuses onCreate to rebuild the empty schema; oldVersion and newVersion are not
			// consulted.
			onCreate(database, connectionSource);
		} catch (SQLException e) {
			LogUtil.e("update database error");
		}
	}

	@Override
	public void close() {
		super.close();
	}
}
