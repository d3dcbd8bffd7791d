/*
 * Keeps user records keyed by _uid, together with an _alias column. addPushAlias sets _alias to
 * the user's own uid, and deletePushAlias sets it to null; each touches only rows with that _uid.
 * A blank uid returns null or does nothing, and SQL errors are printed and swallowed.
 */
package com.torbeno.android.kkdz.data.db.dao;

import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.torbeno.android.kkdz.data.bean.table.User;

import java.sql.SQLException;
import java.util.List;

public class UserDao extends BaseDao<User> {

    public UserDao(ConnectionSource connectionSource, Class<User> dataClass)
            throws SQLException {
        super(connectionSource, dataClass);
    }

    public void addUser(User info) {
        if (info != null) {
            try {
                createOrUpdate(info);
            } catch (SQLException e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the first row with this _uid, or null when the uid is blank, nothing matches or the
     * query fails.
     */
    public User getUser(String uid) {
        User user = null;
        if (!StringUtil.isBlank(uid)) {
            List<User> infos = null;
            try {
                infos = queryForEq("_uid", uid);
            } catch (SQLException e) {

                e.printStackTrace();
            }
            if (ListUtil.isNotEmpty(infos)) {
                user = infos.get(0);
            }
        }
        return user;
    }

    /**
     * Returns every stored user, or null if the query fails.
     */
    public List<User> getUsers() {
        List<User> users = null;
        try {
            users = queryForAll();
        } catch (SQLException e) {

            e.printStackTrace();
        }
        return users;
    }

    /**
     * The alias written is the uid itself; if no row has this _uid, nothing changes.
     */
    public void addPushAlias(String uid) {
        if (!StringUtil.isBlank(uid)) {
            try {
                UpdateBuilder<User, Integer> builder = updateBuilder();
                builder.updateColumnValue("_alias", uid).where().eq("_uid", uid);
                builder.update();
            } catch (SQLException e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Clears _alias to null for the matching row, leaving the rest of the record as it was.
     */
    public void deletePushAlias(String uid) {
        if (!StringUtil.isBlank(uid)) {
            try {
                UpdateBuilder<User, Integer> builder = updateBuilder();
                builder.updateColumnValue("_alias", null).where().eq("_uid", uid);
                builder.update();
            } catch (SQLException e) {

                e.printStackTrace();
            }
        }
    }
}
