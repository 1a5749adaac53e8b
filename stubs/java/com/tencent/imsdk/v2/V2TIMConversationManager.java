/* Stand-in for Tencent IM (com.tencent.imsdk.v2), not loadable on the JVM (the served imsdk is
 * Android native code): see IMService. The logged-in user's one-to-one conversations, newest
 * first; nextSeq is the index to start from. */
package com.tencent.imsdk.v2;

public class V2TIMConversationManager {
    V2TIMConversationManager() {
    }

    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        IMService.get().getConversationList(nextSeq, count, callback);
    }

    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        IMService.get().deleteConversation(conversationID, callback);
    }
}
