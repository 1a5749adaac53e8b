package com.seltanix.zalo.common.tencent.contact;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One row of a ContactListView (a friend, a blacklisted user, or a fixed entry that has only a
 * label); passed to FriendProfileActivity as the "content" extra.
 */
public class ContactItemBean implements Serializable {

    private String id;
    private String nickname;
    private String remark;
    private String avatarUrl;
    private boolean isBlackList;

    public ContactItemBean() {
    }

    public ContactItemBean(String label) {
        this.nickname = label;
    }

    /** Remark, else nickname, else user id. */
    public String getDisplayName() {
        if (!TextUtils.isEmpty(remark)) {
            return remark;
        }
        return TextUtils.isEmpty(nickname) ? id : nickname;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public boolean isBlackList() {
        return isBlackList;
    }

    public void setBlackList(boolean blackList) {
        isBlackList = blackList;
    }
}
