/* Stand-in for TimePickerDialog (com.jzxiang.pickerview), not served: which wheels the picker
 * shows; the app only uses year / month / day. */
package com.jzxiang.pickerview.data;

public enum Type {
    YEAR_MONTH_DAY
}
