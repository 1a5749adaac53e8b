/* Stand-in for NERTC's com.netease.yunxin.lite.annotation.Keep, not served: marker annotation for
 * classes and members that must survive shrinking (used by the committed yunxin.lite classes). */
package com.netease.yunxin.lite.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.CONSTRUCTOR, ElementType.METHOD, ElementType.FIELD})
public @interface Keep {
}
