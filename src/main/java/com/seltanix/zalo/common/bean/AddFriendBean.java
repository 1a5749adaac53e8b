/*
 * Holds one contact row for an alphabetically indexed list and plugs into the BaseIndexPinyinBean
 * base class through three overrides. getTarget hands over the nickname as the text to index, and
 * a pinned (isTop) entry answers false to both isNeedToPinyin and isShowSuspension. Setters return
 * this, so a row can be built in one chained expression.
 */
package com.seltanix.zalo.common.bean;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

public class AddFriendBean extends BaseIndexPinyinBean {
    private String nickName;
    private String friendID;
    private String friendIcon;
    private String sex;
    private String realNickName;
    private boolean isTop;

    public AddFriendBean() {
    }

    /**
     * Arguments come in the order nickName, friendIcon, friendID, sex, realNickName, which differs
     * from the field order; all are Strings, so swapped arguments still compile. isTop stays
     * false.
     */
    public AddFriendBean(String nickName, String friendIcon, String friendID, String sex, String realNickName) {
        this.nickName = nickName;
        this.friendIcon = friendIcon;
        this.friendID = friendID;
        this.sex = sex;
        this.realNickName = realNickName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFriendID() {
        return friendID;
    }

    public String getFriendIcon() {
        return friendIcon;
    }

    public String getSex() {
        return sex;
    }

    public String getRealNickName() {
        return realNickName;
    }

    public AddFriendBean setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public AddFriendBean setFriendID(String friendID) {
        this.friendID = friendID;
        return this;
    }

    public AddFriendBean setFriendIcon(String friendIcon) {
        this.friendIcon = friendIcon;
        return this;
    }

    public AddFriendBean setSex(String sex) {
        this.sex = sex;
        return this;
    }

    public AddFriendBean setRealNickName(String realNickName) {
        this.realNickName = realNickName;
        return this;
    }

    public boolean isTop() {
        return isTop;
    }

    public AddFriendBean setTop(boolean top) {
        isTop = top;
        return this;
    }

    @Override
    public String getTarget() {
        // The nickname, not realNickName, is the text handed to the base class; a null nickName is
        // passed through unchanged.
        return nickName;
    }

    @Override
    public boolean isNeedToPinyin() {
        // Pinned rows report false and unpinned rows true; isShowSuspension below follows the same
        // rule.
        return !isTop;
    }

    @Override
    public boolean isShowSuspension() {
        return !isTop;
    }
}
