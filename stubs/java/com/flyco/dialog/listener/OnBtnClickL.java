/* Stand-in for FlycoDialog (com.flyco.dialog), not served: click listener of one NormalDialog
 * button. */
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
