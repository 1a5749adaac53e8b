package com.seltanix.zalo.common.tencent;

import java.io.Serializable;

/**
 * The last message of a conversation row (ConversationBean.lastMessage); Serializable because the
 * bean is.
 */
public class MessageInfo implements Serializable {
}
