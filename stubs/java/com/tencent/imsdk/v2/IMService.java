/* Stand-in for Tencent IM (com.tencent.imsdk.v2): the served imsdk (5.1.62) is Android native
 * code and cannot load on the JVM. This class is the in-process service behind the V2TIM*
 * classes. It keeps, per user id, the profile, friends (with remarks), friend applications,
 * blacklist and one-to-one conversations, and hands a one-to-one message or an invitation
 * addressed to a user to this process's listeners while that user is the one logged in; until
 * then it keeps it (an invitation only until its timeout). One user is logged in at a time, as
 * with the SDK. No network, nothing outlives the process. Results are worked out when the call
 * is made; callbacks and listeners run on the main thread (Handler(Looper.getMainLooper()).post).
 * Codes are the IM service's: 6013 SDK not initialised, 6014 not logged in, 6017 invalid
 * parameter, 20003 unknown receiver, 20007 sender is in the receiver's blacklist; friendship
 * result codes 30001 (already a friend / not a friend / already blacklisted ...), 30003 account
 * does not exist, 30515 the other user is in one's own blacklist, 30525 one is in the other
 * user's blacklist, 30516 the other user refuses friend requests, 30539 the application waits
 * for the other user to accept. */
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Unlike the SDK, login takes no user signature, so any id can log in. Only ids that have logged
 * in earlier in this process exist as receivers, invitees or friend targets. The service behind
 * the SDK knows every account of the app.
 */
final class IMService {
    private static final IMService INSTANCE = new IMService();

    static IMService get() {
        return INSTANCE;
    }

    private static final class User {
        final V2TIMUserFullInfo profile = new V2TIMUserFullInfo();
        /** friend id -> remark */
        final Map<String, String> friends = new LinkedHashMap<>();
        final Set<String> blacklist = new LinkedHashSet<>();
        /** other user id -> the application between the two, as this user sees it */
        final Map<String, V2TIMFriendApplication> applications = new LinkedHashMap<>();
        /** peer id -> time of the last message */
        final Map<String, Long> conversations = new HashMap<>();
        /** deliveries kept until this user logs in */
        final List<Runnable> inbox = new ArrayList<>();

        User(String id) {
            profile.nickName = "";
            profile.faceUrl = "";
            // A new account asks for confirmation of friend requests, as the service's default.
            profile.allowType = V2TIMUserFullInfo.V2TIM_FRIEND_NEED_CONFIRM;
        }
    }

    private static final class Invitation {
        final String inviter;
        final String invitee;
        boolean delivered;

        Invitation(String inviter, String invitee) {
            this.inviter = inviter;
            this.invitee = invitee;
        }
    }

    private final Map<String, User> users = new HashMap<>();
    /** invitations not timed out yet, by invite id */
    private final Map<String, Invitation> invitations = new HashMap<>();
    private final List<V2TIMSimpleMsgListener> msgListeners = new CopyOnWriteArrayList<>();
    private final List<V2TIMSignalingListener> signalingListeners = new CopyOnWriteArrayList<>();
    private int sdkAppID;
    /** null while logged out */
    private String loginUser;

    // ---- SDK, login, profile, messages ----

    synchronized boolean initSDK(int appID) {
        if (appID <= 0) {
            return false;
        }
        sdkAppID = appID;
        return true;
    }

    void login(String userID, V2TIMCallback callback) {
        List<Runnable> kept;
        synchronized (this) {
            if (sdkAppID == 0) {
                fail(callback, 6013, "sdk not init");
                return;
            }
            if (userID == null || userID.isEmpty()) {
                fail(callback, 6017, "invalid userID");
                return;
            }
            User user = users.get(userID);
            if (user == null) {
                user = new User(userID);
                users.put(userID, user);
            }
            loginUser = userID;
            kept = new ArrayList<>(user.inbox);
            user.inbox.clear();
        }
        ok(callback);
        for (Runnable delivery : kept) {
            deliver(userID, delivery);
        }
    }

    synchronized void logout(V2TIMCallback callback) {
        loginUser = null;
        ok(callback);
    }

    synchronized int getLoginStatus() {
        return loginUser == null ? V2TIMManager.V2TIM_STATUS_LOGOUT : V2TIMManager.V2TIM_STATUS_LOGINED;
    }

    synchronized void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        User me = me();
        if (me == null) {
            fail(callback, 6014, "not logged in");
            return;
        }
        // Only allowType is taken from info; its nickname, face URL and any other field are
        // ignored, whereas the SDK saves each field that was set. Profiles here therefore keep the
        // empty nickname and face URL given when the account was first made.
        if (info.allowType != null) {
            me.profile.allowType = info.allowType;
        }
        ok(callback);
    }

    void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        msgListeners.add(listener);
    }

    synchronized String sendC2CCustomMessage(byte[] customData, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        User me = me();
        if (me == null) {
            fail(callback, 6014, "not logged in");
            return null;
        }
        User peer = userID == null ? null : users.get(userID);
        if (peer == null) {
            fail(callback, 20003, "invalid receiver: " + userID);
            return null;
        }
        if (peer.blacklist.contains(loginUser)) {
            fail(callback, 20007, "the receiver has blacklisted the sender");
            return null;
        }
        final String msgID = UUID.randomUUID().toString();
        final byte[] data = customData.clone();
        final V2TIMUserInfo sender = profileOf(loginUser);
        long now = System.currentTimeMillis();
        me.conversations.put(userID, now);
        peer.conversations.put(loginUser, now);
        deliver(userID, () -> {
            for (V2TIMSimpleMsgListener listener : msgListeners) {
                listener.onRecvC2CCustomMessage(msgID, sender, data);
            }
        });
        // The SDK passes the sent message, with its content and id, to onSuccess; here the
        // callback gets a newly constructed V2TIMMessage filled from nothing that was sent, so the
        // message id is available only as the return value.
        ok(callback, new V2TIMMessage());
        return msgID;
    }

    // ---- signaling ----

    void addSignalingListener(V2TIMSignalingListener listener) {
        signalingListeners.add(listener);
    }

    /**
     * There is no offline push or message history in process, so onlineUserOnly changes
     * nothing: an invitation waits for its invitee to log in until it times out.
     */
    synchronized String invite(final String invitee, final String data, boolean onlineUserOnly, int timeout, V2TIMCallback callback) {
        User me = me();
        if (me == null) {
            fail(callback, 6014, "not logged in");
            return "";
        }
        User peer = invitee == null ? null : users.get(invitee);
        if (peer == null) {
            fail(callback, 20003, "invalid receiver: " + invitee);
            return "";
        }
        if (peer.blacklist.contains(loginUser)) {
            fail(callback, 20007, "the receiver has blacklisted the sender");
            return "";
        }
        final String inviteID = UUID.randomUUID().toString();
        final Invitation invitation = new Invitation(loginUser, invitee);
        invitations.put(inviteID, invitation);
        deliver(invitee, () -> {
            synchronized (IMService.this) {
                if (!invitations.containsKey(inviteID)) {
                    return; // timed out before the invitee logged in
                }
                invitation.delivered = true;
            }
            for (V2TIMSignalingListener listener : signalingListeners) {
                listener.onReceiveNewInvitation(inviteID, invitation.inviter, "", Collections.singletonList(invitee), data);
            }
        });
        ok(callback);
        if (timeout > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> timeOut(inviteID), timeout * 1000L);
        }
        return inviteID;
    }

    /** Told to whichever of the two is logged in (the invitee only if it got the invitation). */
    private void timeOut(String inviteID) {
        Invitation invitation;
        boolean tell;
        synchronized (this) {
            invitation = invitations.remove(inviteID);
            if (invitation == null) {
                return;
            }
            tell = invitation.inviter.equals(loginUser) || (invitation.delivered && invitation.invitee.equals(loginUser));
        }
        if (tell) {
            for (V2TIMSignalingListener listener : signalingListeners) {
                listener.onInvitationTimeout(inviteID, Collections.singletonList(invitation.invitee));
            }
        }
    }

    // ---- friendship ----

    synchronized void getFriendList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        User me = me();
        if (me == null) {
            fail(callback, 6014, "not logged in");
            return;
        }
        List<V2TIMFriendInfo> list = new ArrayList<>();
        for (Map.Entry<String, String> friend : me.friends.entrySet()) {
            list.add(friendInfo(friend.getKey(), friend.getValue()));
        }
        ok(callback, list);
    }

    synchronized void setFriendInfo(V2TIMFriendInfo info, V2TIMCallback callback) {
        User me = me();
        if (me == null) {
            fail(callback, 6014, "not logged in");
            return;
        }
        if (info.userID == null || !me.friends.containsKey(info.userID)) {
            fail(callback, 30001, "Err_SNS_FriendUpdate_Not_Friend");
            return;
        }
        if (info.friendRemark != null) {
            me.friends.put(info.userID, info.friendRemark);
        }
        ok(callback);
    }

    synchronized void addFriend(V2TIMFriendAddApplication application, V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        User me = me();
        if (me == null) {
            fail(callback, 6014, "not logged in");
            return;
        }
        String id = application.userID;
        User target = id == null ? null : users.get(id);
        int code;
        String info;
        if (target == null || id.equals(loginUser)) {
            code = 30003;
            info = "Err_SNS_FriendAdd_Account_Not_Exist";
        } else if (me.friends.containsKey(id)) {
            code = 30001;
            info = "Err_SNS_FriendAdd_Friend_Exist";
        } else if (me.blacklist.contains(id)) {
            code = 30515;
            info = "Err_SNS_FriendAdd_In_Self_Blacklist";
        } else if (target.blacklist.contains(loginUser)) {
            code = 30525;
            info = "Err_SNS_FriendAdd_In_Peer_Blacklist";
        } else if (target.profile.allowType == V2TIMUserFullInfo.V2TIM_FRIEND_DENY_ANY) {
            code = 30516;
            info = "Err_SNS_FriendAdd_Deny_Any";
        } else if (target.profile.allowType == V2TIMUserFullInfo.V2TIM_FRIEND_ALLOW_ANY) {
            me.friends.put(id, "");
            if (application.addType == V2TIMFriendInfo.V2TIM_FRIEND_TYPE_BOTH) {
                target.friends.put(loginUser, "");
            }
            me.applications.remove(id);
            target.applications.remove(loginUser);
            code = 0;
            info = "OK";
        } else {
            long now = System.currentTimeMillis() / 1000;
            me.applications.put(id, application(id, application, V2TIMFriendApplication.V2TIM_FRIEND_APPLICATION_SEND_OUT, now));
            target.applications.put(loginUser, application(loginUser, application, V2TIMFriendApplication.V2TIM_FRIEND_APPLICATION_COME_IN, now));
            code = 30539;
            info = "Err_SNS_FriendAdd_Need_Confirm";
        }
        ok(callback, new V2TIMFriendOperationResult(code, info));
    }

    synchronized void deleteFromFriendList(List<String> userIDList, int deleteType, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        User me = me();
        if (me == null) {
            fail(callback, 6014, "not logged in");
            return;
        }
        List<V2TIMFriendOperationResult> results = new ArrayList<>();
        for (String id : userIDList) {
            if (!me.friends.containsKey(id)) {
                results.add(new V2TIMFriendOperationResult(30001, "Err_SNS_FriendDelete_Not_Friend"));
                continue;
            }
            me.friends.remove(id);
            if (deleteType == V2TIMFriendInfo.V2TIM_FRIEND_TYPE_BOTH) {
                users.get(id).friends.remove(loginUser);
            }
            results.add(new V2TIMFriendOperationResult(0, "OK"));
        }
        ok(callback, results);
    }

    synchronized void getFriendApplicationList(V2TIMValueCallback<V2TIMFriendApplicationResult> callback) {
        User me = me();
        if (me == null) {
            fail(callback, 6014, "not logged in");
            return;
        }
        List<V2TIMFriendApplication> list = new ArrayList<>();
        int unread = 0;
        for (V2TIMFriendApplication kept : me.applications.values()) {
            V2TIMFriendApplication copy = new V2TIMFriendApplication();
            copy.userID = kept.userID;
            copy.nickname = users.get(kept.userID).profile.nickName;
            copy.faceUrl = users.get(kept.userID).profile.faceUrl;
            copy.addWording = kept.addWording;
            copy.addSource = kept.addSource;
            copy.addTime = kept.addTime;
            copy.type = kept.type;
            list.add(copy);
            // Nothing marks applications read, so every incoming one counts as unread.
            if (kept.type == V2TIMFriendApplication.V2TIM_FRIEND_APPLICATION_COME_IN) {
                unread++;
            }
        }
        ok(callback, new V2TIMFriendApplicationResult(unread, list));
    }

    synchronized void acceptFriendApplication(V2TIMFriendApplication application, int responseType, V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        User me = me();
        if (me == null) {
            fail(callback, 6014, "not logged in");
            return;
        }
        String id = application.userID;
        V2TIMFriendApplication kept = id == null ? null : me.applications.get(id);
        if (kept == null || kept.type != V2TIMFriendApplication.V2TIM_FRIEND_APPLICATION_COME_IN) {
            fail(callback, 6017, "no friend application from " + id);
            return;
        }
        User applicant = users.get(id);
        applicant.friends.put(loginUser, "");
        if (responseType == V2TIMFriendApplication.V2TIM_FRIEND_ACCEPT_AGREE_AND_ADD) {
            me.friends.put(id, "");
        }
        me.applications.remove(id);
        applicant.applications.remove(loginUser);
        ok(callback, new V2TIMFriendOperationResult(0, "OK"));
    }

    synchronized void refuseFriendApplication(V2TIMFriendApplication application, V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        User me = me();
        if (me == null) {
            fail(callback, 6014, "not logged in");
            return;
        }
        String id = application.userID;
        V2TIMFriendApplication kept = id == null ? null : me.applications.get(id);
        if (kept == null || kept.type != V2TIMFriendApplication.V2TIM_FRIEND_APPLICATION_COME_IN) {
            fail(callback, 6017, "no friend application from " + id);
            return;
        }
        me.applications.remove(id);
        users.get(id).applications.remove(loginUser);
        ok(callback, new V2TIMFriendOperationResult(0, "OK"));
    }

    /** Blacklisting ends the friendship and any application between the two, on both sides. */
    synchronized void addToBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        User me = me();
        if (me == null) {
            fail(callback, 6014, "not logged in");
            return;
        }
        List<V2TIMFriendOperationResult> results = new ArrayList<>();
        for (String id : userIDList) {
            User other = users.get(id);
            if (other == null) {
                results.add(new V2TIMFriendOperationResult(30003, "Err_SNS_BlacklistAdd_Account_Not_Exist"));
            } else if (me.blacklist.contains(id)) {
                results.add(new V2TIMFriendOperationResult(30001, "Err_SNS_BlacklistAdd_Already_In_Blacklist"));
            } else {
                me.blacklist.add(id);
                me.friends.remove(id);
                other.friends.remove(loginUser);
                me.applications.remove(id);
                other.applications.remove(loginUser);
                results.add(new V2TIMFriendOperationResult(0, "OK"));
            }
        }
        ok(callback, results);
    }

    synchronized void deleteFromBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        User me = me();
        if (me == null) {
            fail(callback, 6014, "not logged in");
            return;
        }
        List<V2TIMFriendOperationResult> results = new ArrayList<>();
        for (String id : userIDList) {
            if (me.blacklist.remove(id)) {
                results.add(new V2TIMFriendOperationResult(0, "OK"));
            } else {
                results.add(new V2TIMFriendOperationResult(30001, "Err_SNS_BlacklistDelete_Not_In_Blacklist"));
            }
        }
        ok(callback, results);
    }

    synchronized void getBlackList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        User me = me();
        if (me == null) {
            fail(callback, 6014, "not logged in");
            return;
        }
        List<V2TIMFriendInfo> list = new ArrayList<>();
        for (String id : me.blacklist) {
            list.add(friendInfo(id, null));
        }
        ok(callback, list);
    }

    // ---- conversations ----

    synchronized void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        User me = me();
        if (me == null) {
            fail(callback, 6014, "not logged in");
            return;
        }
        List<Map.Entry<String, Long>> entries = new ArrayList<>(me.conversations.entrySet());
        Collections.sort(entries, (a, b) -> Long.compare(b.getValue(), a.getValue()));
        int from = (int) Math.min(Math.max(nextSeq, 0), entries.size());
        int to = Math.min(from + Math.max(count, 0), entries.size());
        List<V2TIMConversation> page = new ArrayList<>();
        for (Map.Entry<String, Long> entry : entries.subList(from, to)) {
            // A conversation from the SDK also carries such things as its last message and unread
            // count; here only the conversation id and peer id are set. The page also has no
            // next-sequence cursor or finished flag, so a caller can only tell the end by a page
            // shorter than count (for example 3 conversations asked with count 2 give 2, then 1).
            page.add(new V2TIMConversation("c2c_" + entry.getKey(), entry.getKey()));
        }
        ok(callback, new V2TIMConversationResult(page));
    }

    synchronized void deleteConversation(String conversationID, V2TIMCallback callback) {
        User me = me();
        if (me == null) {
            fail(callback, 6014, "not logged in");
            return;
        }
        if (conversationID == null || !conversationID.startsWith("c2c_")
                || me.conversations.remove(conversationID.substring(4)) == null) {
            fail(callback, 6017, "no conversation " + conversationID);
            return;
        }
        ok(callback);
    }

    // ---- helpers ----

    private User me() {
        return loginUser == null ? null : users.get(loginUser);
    }

    private V2TIMUserFullInfo profileOf(String id) {
        V2TIMUserFullInfo stored = users.get(id).profile;
        V2TIMUserFullInfo copy = new V2TIMUserFullInfo();
        copy.nickName = stored.nickName;
        copy.faceUrl = stored.faceUrl;
        copy.allowType = stored.allowType;
        return copy;
    }

    private V2TIMFriendInfo friendInfo(String id, String remark) {
        V2TIMFriendInfo info = new V2TIMFriendInfo();
        info.userID = id;
        info.friendRemark = remark;
        info.userProfile = profileOf(id);
        return info;
    }

    private static V2TIMFriendApplication application(String otherID, V2TIMFriendAddApplication sent, int type, long time) {
        V2TIMFriendApplication application = new V2TIMFriendApplication();
        application.userID = otherID;
        application.addWording = sent.addWording;
        application.addSource = sent.addSource;
        application.addTime = time;
        application.type = type;
        return application;
    }

    /**
     * On the main thread: runs the delivery if the recipient is logged in then, otherwise keeps
     * it in the recipient's inbox for its next login.
     */
    private void deliver(final String recipient, final Runnable delivery) {
        post(() -> {
            synchronized (IMService.this) {
                if (!recipient.equals(loginUser)) {
                    users.get(recipient).inbox.add(delivery);
                    return;
                }
            }
            delivery.run();
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static void ok(V2TIMCallback callback) {
        if (callback != null) {
            post(callback::onSuccess);
        }
    }

    private static void fail(V2TIMCallback callback, int code, String desc) {
        if (callback != null) {
            post(() -> callback.onError(code, desc));
        }
    }

    private static <T> void ok(V2TIMValueCallback<T> callback, T value) {
        if (callback != null) {
            post(() -> callback.onSuccess(value));
        }
    }

    private static <T> void fail(V2TIMValueCallback<T> callback, int code, String desc) {
        if (callback != null) {
            post(() -> callback.onError(code, desc));
        }
    }
}
