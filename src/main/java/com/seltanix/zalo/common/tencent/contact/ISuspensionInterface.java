package com.seltanix.zalo.common.tencent.contact;

/**
 * Items under alphabetical headers; the tag is read only when isShowSuspension returns true.
 */
public interface ISuspensionInterface {

    /**
     * Return true to enable the suspension bar, or false to disable it
     *
     * @return whether to enable suspension
     */
    boolean isShowSuspension();

    /**
     * Get the alphabetical ordering tag, When tag{@link #isShowSuspension} return true
     *
     * @return object tag
     */
    String getSuspensionTag();
}
