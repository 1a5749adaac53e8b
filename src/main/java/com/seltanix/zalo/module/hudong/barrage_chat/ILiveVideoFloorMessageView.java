package com.seltanix.zalo.module.hudong.barrage_chat;

import java.util.List;

/**
 * The message calls of the chat barrage shown over the interaction screen.
 * init* shows the messages at once (scrolled to the newest); add* appends them, following the
 * newest only while the reader is at the bottom; addTipMessage appends a notice line.
 */
public interface ILiveVideoFloorMessageView {

    void initMessages(List<LiveBarrageModel> messages);

    void initMessage(LiveBarrageModel message);

    void addMessages(List<LiveBarrageModel> messages);

    void addMessage(LiveBarrageModel message);

    void addTipMessage(LiveBarrageModel message);
}
