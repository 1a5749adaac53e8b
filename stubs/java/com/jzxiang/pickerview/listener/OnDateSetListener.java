/* Stand-in for TimePickerDialog (com.jzxiang.pickerview), not served: receives the date chosen in
 * a TimePickerDialog, in milliseconds. */
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

public interface OnDateSetListener {
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
