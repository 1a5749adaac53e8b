/*
 * List row for a message: title, message id, time and a read marker, all as strings, plus pin and
 * selection flags. It extends BaseIndexPinyinBean with the title as the index text, and a pinned
 * row answers false to isNeedToPinyin and isShowSuspension.
 */
package com.seltanix.zalo.common.bean;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

public class MessageBean extends BaseIndexPinyinBean {
    private String title;
    private String messageID;
    private String time;
    private String isread;
    private boolean isTop;

    /**
     * Selection state lives only on this object, starts false, and plays no part in the index
     * overrides.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    private boolean isSelect;
    public MessageBean() {
    }

    /**
     * Argument order is title, time, messageID, isread; isTop and isSelect start false.
     */
    public MessageBean(String title, String time,String messageID,String isread) {
        this.title = title;
        this.time = time;
        this.messageID = messageID;
        this.isread = isread;
    }

    public String getTitle() {
        return title;
    }

    public String getMessageID() {
        return messageID;
    }

    public String getTime() {
        return time;
    }

    public String getIsread() {
        return isread;
    }

    public MessageBean setTitle(String title) {
        this.title = title;
        return this;
    }

    public MessageBean setMessageID(String messageID) {
        this.messageID = messageID;
        return this;
    }

    public MessageBean setTime(String time) {
        this.time = time;
        return this;
    }

    /**
     * Returns void, unlike the other setters here, so it cannot sit inside a chained call.
     */
    public void setIsread(String isread) {
        this.isread = isread;
    }

    public boolean isTop() {
        return isTop;
    }

    public MessageBean setTop(boolean top) {
        isTop = top;
        return this;
    }

    @Override
    public String getTarget() {
        return title;
    }

    @Override
    public boolean isNeedToPinyin() {
        return !isTop;
    }

    @Override
    public boolean isShowSuspension() {
        return !isTop;
    }
}
