/* Stand-in for Tencent IM (com.tencent.imsdk.v2), not loadable on the JVM (the served imsdk is
 * Android native code): see IMService. Full profile; as with the SDK, setSelfInfo changes only
 * the fields that were set on the object passed in. */
package com.tencent.imsdk.v2;

public class V2TIMUserFullInfo extends V2TIMUserInfo {
    /** Anyone may add this user as a friend without confirmation. */
    public static final int V2TIM_FRIEND_ALLOW_ANY = 0;
    /** A friend request becomes a pending application that this user accepts or refuses. */
    public static final int V2TIM_FRIEND_NEED_CONFIRM = 1;
    /** Friend requests are refused. */
    public static final int V2TIM_FRIEND_DENY_ANY = 2;

    /** null until set, so an unset field is left as it is by setSelfInfo. */
    Integer allowType;

    public void setAllowType(int allowType) {
        this.allowType = allowType;
    }
}
