/* Stand-in for Tencent IM (com.tencent.imsdk.v2), not loadable on the JVM (the served imsdk is
 * Android native code): see IMService. Outcome of a friendship operation for one user id
 * (result code 0 = done, otherwise the service's relationship-chain code). */
package com.tencent.imsdk.v2;

public class V2TIMFriendOperationResult {
    final int resultCode;
    final String resultInfo;

    V2TIMFriendOperationResult(int resultCode, String resultInfo) {
        this.resultCode = resultCode;
        this.resultInfo = resultInfo;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultInfo() {
        return resultInfo;
    }
}
