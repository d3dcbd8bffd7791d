/*
 * Handles callbacks from the push SDK. A data message's content is parsed as JSON into a Message.
 * System activity and order messages are stored as unread, then shown and broadcast through
 * OuerDispatcher if they target no user or the logged-in user. Command results track registration:
 * a successful register saves the registration id and asks for an alias equal to the user id. The
 * later set-alias result records that alias on the user and in the user store.
 */
package com.torbeno.android.kkdz.system.receiver;

import android.content.Context;

import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.torbeno.android.kkdz.data.bean.table.Message;
import com.torbeno.android.kkdz.data.bean.table.User;
import com.torbeno.android.kkdz.data.db.dao.MessageDao;
import com.torbeno.android.kkdz.data.db.dao.UserDao;
import com.torbeno.android.kkdz.data.enums.EMessageStatus;
import com.torbeno.android.kkdz.data.enums.EMessageType;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.torbeno.android.kkdz.system.global.OuerDispatcher;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import org.json.JSONObject;

public class MiPushMessageReceiver extends PushMessageReceiver {
    
    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        LogUtil.d("onReceiveMessage is called. " + message.toString());
        LogUtil.d("=========content: " + message.getContent());
        
        String content = message.getContent();
        // Blank content is ignored, so nothing is parsed or stored.
        if (StringUtil.isNotBlank(content)) {
            // Any failure below is logged and the whole message is dropped. Examples are malformed
            // JSON or a missing "mid" or "type" key, where getString and getInt throw. Optional
            // keys fall back to an empty string or 0 instead.
            try {
                JSONObject msgJson = new JSONObject(content);
                
                Message msg = new Message();
                msg.setMid(msgJson.getString("mid"));
                msg.setUserId(msgJson.optString("userId"));
                msg.setType(msgJson.getInt("type"));
                msg.setInsertTime(msgJson.optLong("createdAt"));
                msg.setTitle(msgJson.optString("title"));
                msg.setDesc(msgJson.optString("desc"));
                msg.setImgPath(msgJson.optString("d0"));
                msg.setDetailUrl(msgJson.optString("d1"));
                
                msg.setStatus(EMessageStatus.MESSAGE_STATUS_UNREAD.getValue());
                
                int type = msg.getType();
                // Only these two types go further; any other type is parsed and then discarded
                // without being stored or shown.
                if (type == EMessageType.MESSAGE_TYPE_SYSTEM_ACTIVITY.getValue()
                        || type == EMessageType.MESSAGE_TYPE_SYSTEM_ORDER.getValue()) {
                    
                    MessageDao msgDao = OuerApplication.mDaoFactory.getMessageDao();
                    // The message is stored before the user check, so a message addressed to
                    // another user is still saved locally.
                    msgDao.addMessage(msg);
                    
                    String userId = msg.getUserId();
                    // A blank userId marks a message for everyone, and it is shown whether or not
                    // anyone is logged in.
                    if (StringUtil.isBlank(userId)) {
                        OuerDispatcher.notifyMessage(context, msg);
                        OuerDispatcher.sendMessageBroadcast(context, msg);
                    } else {
                        // A targeted message is shown only when a user is logged in and their id
                        // matches exactly; otherwise it is only stored.
                        if (OuerApplication.mUser != null && OuerApplication.mUser.getId().equals(userId)) {
                            OuerDispatcher.notifyMessage(context, msg);
                            OuerDispatcher.sendMessageBroadcast(context, msg);
                        }
                    }
                }
            } catch (Exception ex) {
                LogUtil.e("error push msg:" + ex.getMessage());
                ex.printStackTrace();
            }
        }
    }
    
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        LogUtil.d("onCommandResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The first argument carries the command's value: the registration id for register and the
        // alias for set-alias. It is null when the list is missing or empty.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        @SuppressWarnings("unused")
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        
        if ("register".equals(command)) {
            // Only a zero result code is acted on; any other code leaves state unchanged.
            if (message.getResultCode() == 0L) {
                LogUtil.d("=========register: " + cmdArg1);
                OuerApplication.mMiRegId = cmdArg1;
                
                User user = OuerApplication.mUser;
                // An alias is requested only for a logged-in user who has none. The SDK later
                // reports the outcome back to this method as a set-alias command.
                if (user != null && StringUtil.isBlank(user.getPushAlias())) {
                    MiPushClient.setAlias(context, user.getId(), null);
                }
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                LogUtil.d("=========set alias: " + cmdArg1);
                User user = OuerApplication.mUser;
                // The in-memory user takes the alias only when it equals their id, but the alias
                // is written to the user store below either way.
                if (user != null && user.getId().equals(cmdArg1)) {
                    user.setPushAlias(cmdArg1);
                }
                
                UserDao userDao = OuerApplication.mDaoFactory.getUserDao();
                userDao.addPushAlias(cmdArg1);
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                
            }
        } else if (MiPushClient.COMMAND_SUBSCRIBE_TOPIC.equals(command)) {
            if (message.getResultCode() == 0L) {
                
            }
        } else if (MiPushClient.COMMAND_UNSUBSCRIBE_TOPIC.equals(command)) {
            if (message.getResultCode() == 0L) {
                
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                
            }
        }
    }
    
}
