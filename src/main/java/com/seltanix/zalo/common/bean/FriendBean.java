/*
 * Contact row for an indexed friend list, plugged into BaseIndexPinyinBean: the nickname is the
 * index text, and a pinned entry answers false to isNeedToPinyin and isShowSuspension. It carries
 * both a friendID and a friendUID, and setters return this for chaining.
 */
package com.seltanix.zalo.common.bean;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

public class FriendBean extends BaseIndexPinyinBean {
    private String nickName;
    private String friendID;
    private String friendUID;
    private String friendIcon;
    private boolean isTop;

    public FriendBean() {
    }

    /**
     * Argument order is nickName, friendIcon, friendID, friendUID; all four are Strings, so a swap
     * compiles unnoticed. isTop starts false.
     */
    public FriendBean(String nickName, String friendIcon, String friendID, String friendUID) {
        this.nickName = nickName;
        this.friendIcon = friendIcon;
        this.friendID = friendID;
        this.friendUID = friendUID;
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * The friendUID and friendID accessors use a lowercase f after get and set, so callers must
     * spell them getfriendUID, setfriendID and so on.
     */
    public String getfriendUID() {
        return friendUID;
    }

    public String getfriendID() {
        return friendID;
    }

    public String getFriendIcon() {
        return friendIcon;
    }

    public FriendBean setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public FriendBean setfriendUID(String friendUID) {
        this.friendUID = friendUID;
        return this;
    }

    public FriendBean setfriendID(String friendID) {
        this.friendID = friendID;
        return this;
    }

    public FriendBean setFriendIcon(String friendIcon) {
        this.friendIcon = friendIcon;
        return this;
    }

    public boolean isTop() {
        return isTop;
    }

    public FriendBean setTop(boolean top) {
        isTop = top;
        return this;
    }

    @Override
    public String getTarget() {
        return nickName;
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
