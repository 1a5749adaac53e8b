package com.seltanix.zalo.module.hudong.barrage_chat;

/**
 * One line of the chat barrage: who said it, what was said and the kind of line (1001 for a chat
 * message, as set by VariousInteractiveActivity for both sent and received text).
 */
public class LiveBarrageModel {
    public String nickName;
    public String content;
    public int type;
}
