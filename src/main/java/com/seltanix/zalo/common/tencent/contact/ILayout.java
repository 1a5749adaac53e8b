/*
 * Contract for layouts that take a parent object and expose a title bar.
 */
package com.seltanix.zalo.common.tencent.contact;

public interface ILayout {
    void setParentLayout(Object parent);

    TitleBarLayout getTitleBar();
}
