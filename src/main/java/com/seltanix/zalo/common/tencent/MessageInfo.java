package com.seltanix.zalo.common.tencent;

import java.io.Serializable;

/**
 * The last message of a conversation row (ConversationBean.lastMessage); Serializable because the
 * bean is.
 */
public class MessageInfo implements Serializable {

    private String fromUser;
    private String content;
    private long msgTime;

    public String getFromUser() {
        return fromUser;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }
}
