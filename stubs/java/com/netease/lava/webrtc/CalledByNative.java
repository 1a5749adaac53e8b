/* Stand-in for NERTC's com.netease.lava.webrtc.CalledByNative, not served: marker annotation on
 * the members native code calls (used by the committed com.netease.yunxin.lite classes). */
package com.netease.lava.webrtc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.CONSTRUCTOR, ElementType.METHOD})
public @interface CalledByNative {
}
