/*
 * Serializable holder for one row of a conversation list: id, title, timestamp, preview text,
 * draft, pin flag, mention text, last message, photo URL, a separate conversation id and an unread
 * count. Every member is a plain getter and setter pair with no logic, so callers fill and read
 * the fields directly.
 */
package com.seltanix.zalo.common.bean;

import com.seltanix.zalo.common.tencent.MessageInfo;

import java.io.Serializable;

public class ConversationBean implements Serializable {

    private String id;  //用户id 或者 群ID
    private String title;
    private long time;
    private String msg;
    private String draft;
    private boolean isTop;

    private String atInfoText;

    /**
     * Java serialization of this bean also writes lastMessage, so it succeeds only if the
     * MessageInfo held is itself serializable or null.
     */
    private MessageInfo lastMessage;
    private String photoUrl;
    /**
     * Kept apart from id; no code here ties the two values together.
     */
    private String conversationID;

    public String getConversationID() {
        return conversationID;
    }

    public void setConversationID(String conversationID) {
        this.conversationID = conversationID;
    }

    public String getAtInfoText() {
        return atInfoText;
    }

    public void setAtInfoText(String atInfoText) {
        this.atInfoText = atInfoText;
    }

    public MessageInfo getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(MessageInfo lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getUnCount() {
        return unCount;
    }

    public void setUnCount(int unCount) {
        this.unCount = unCount;
    }

    /**
     * Declared after its accessors but an ordinary field; it reads 0 until setUnCount is called.
     */
    private int unCount;
}
