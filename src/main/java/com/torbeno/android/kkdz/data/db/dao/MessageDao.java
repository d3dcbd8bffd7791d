/*
 * Reads and updates locally stored messages, identified by _mid and filtered by owner _uid.
 * Queries by uid also match rows whose _uid is null, alongside the user's own rows. A blank mid or
 * uid returns null or zero, or does nothing, without touching the database. Read state lives in
 * _status as EMessageStatus values: the counters count unread rows, and setMsgRead and setMsgsRead
 * switch unread rows to read. SQL errors are printed and swallowed, leaving the default result.
 */
package com.torbeno.android.kkdz.data.db.dao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.torbeno.android.kkdz.data.bean.table.Message;
import com.torbeno.android.kkdz.data.enums.EMessageStatus;

import java.sql.SQLException;
import java.util.List;

public class MessageDao extends BaseDao<Message> {

    public MessageDao(ConnectionSource connectionSource, Class<Message> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public void addMessage(Message msg) {
        if (msg != null) {
            try {
                createOrUpdate(msg);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes every row with this _mid; a blank mid does nothing.
     */
    public void deleteMessage(String mid) {
        if (!StringUtil.isBlank(mid)) {
            try {
                DeleteBuilder<Message, Integer> builder = deleteBuilder();
                builder.where().eq("_mid", mid);
                builder.delete();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the first row with this _mid, or null when the mid is blank, nothing matches or the
     * query fails.
     */
    public Message getMessage(String mid) {
        Message mes = null;
        if (!StringUtil.isBlank(mid)) {
            List<Message> mess = null;
            try {
                QueryBuilder<Message, Integer> queryBuilder = queryBuilder();
                Where<Message, Integer> where = queryBuilder.where();
                where.eq("_mid", mid);
                mess = queryBuilder.query();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (ListUtil.isNotEmpty(mess)) {
                mes = mess.get(0);
            }
        }
        return mes;
    }

    /**
     * Newest first by _time; returns null for a blank uid or when the query fails.
     */
    public List<Message> getMessages(String uid) {
        List<Message> msgs = null;
        if (!StringUtil.isBlank(uid)) {
            try {
                QueryBuilder<Message, Integer> builder = queryBuilder();
                builder.orderBy("_time", false);
                Where<Message, Integer> where = builder.where();
                where.eq("_uid", uid).or().isNull("_uid");
                msgs = builder.query();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return msgs;
    }

    /**
     * Uses countOf, so the count is computed in the database and no rows are loaded; a blank uid
     * gives 0 without running a query.
     */
    public long getUnreadCount(String uid) {
        long count = 0;
        if (!StringUtil.isBlank(uid)) {
            try {
                QueryBuilder<Message, Integer> builder = queryBuilder();
                Where<Message, Integer> where = builder.where();
                where.eq("_uid", uid).or().isNull("_uid").and()
                        .eq("_status", EMessageStatus.MESSAGE_STATUS_UNREAD.getValue());
                count = builder.countOf();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    /**
     * Counts unread messages of one _type, whatever their owner; there is no blank check because
     * the key is an int.
     */
    public long getUnreadCount(int type) {
        long count = 0;
        try {
            QueryBuilder<Message, Integer> builder = queryBuilder();
            Where<Message, Integer> where = builder.where();
            where.eq("_type", type).and()
                    .eq("_status", EMessageStatus.MESSAGE_STATUS_UNREAD.getValue());
            count = builder.countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Limiting the update to unread rows means rows already marked read are not rewritten; a blank
     * uid does nothing.
     */
    public void setMsgsRead(String uid) {
        if (!StringUtil.isBlank(uid)) {
            try {
                UpdateBuilder<Message, Integer> builder = updateBuilder();
                builder.updateColumnValue("_status", EMessageStatus.MESSAGE_STATUS_READ.getValue());
                builder.where().eq("_uid", uid).or()
                        .isNull("_uid").and()
                        .eq("_status", EMessageStatus.MESSAGE_STATUS_UNREAD.getValue());
                builder.update();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * If the message is already read or does not exist, the update matches no row and nothing
     * changes.
     */
    public void setMsgRead(String mid) {
        if (!StringUtil.isBlank(mid)) {
            try {
                UpdateBuilder<Message, Integer> builder = updateBuilder();
                builder.updateColumnValue("_status", EMessageStatus.MESSAGE_STATUS_READ.getValue());
                builder.where().eq("_mid", mid).and().eq("_status", EMessageStatus.MESSAGE_STATUS_UNREAD.getValue());
                builder.update();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

}
