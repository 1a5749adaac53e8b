/*
 * Public static defaults for thread start and end flags and two distance values.
 */
package com.seltanix.zalo.module.quwan.slide_control;

public class Constant {

    public static int THREAD_START = 1;
    public static int THREAD_END = 0;
    public static float FAR_DISTANCE = 50;
    public static float NEAR_DISTANCE = 2;
}
