package com.seltanix.zalo.common.bean;

import java.io.Serializable;

/**
 * The "response" object of a server reply: whether the call succeeded and its message.
 */
public class CommonBean implements Serializable {

    private boolean result;
    private String msg;

    public boolean isResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
