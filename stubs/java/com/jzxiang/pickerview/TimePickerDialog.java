/* Stand-in for TimePickerDialog (com.jzxiang.pickerview), not served: a DialogFragment with year,
 * month and day wheels (NumberPicker) kept inside [min, max]; the sure button reports the chosen
 * date (time of day taken from the current millis) to the OnDateSetListener and closes. */
package com.jzxiang.pickerview;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

public class TimePickerDialog extends DialogFragment {

    private OnDateSetListener callBack;
    private String title;
    private String cancelText = "Cancel";
    private String sureText = "Sure";
    private String yearText = "";
    private String monthText = "";
    private String dayText = "";
    private boolean cyclic = true;
    private long minMillis;
    private long maxMillis;
    private long currentMillis;
    private int themeColor = Color.parseColor("#e60012");
    private int normalColor = Color.parseColor("#999999");
    private int selectorColor = Color.parseColor("#404040");
    private int textSizeSp = 12;

    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        float density = getResources().getDisplayMetrics().density;
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(requireContext());
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(themeColor);
        int barHeight = Math.round(48 * density);
        TextView cancel = barText(cancelText, Gravity.CENTER);
        cancel.setOnClickListener(v -> dismiss());
        bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, barHeight));
        TextView titleView = barText(title == null ? "" : title, Gravity.CENTER);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, barHeight, 1));
        TextView sure = barText(sureText, Gravity.CENTER);
        sure.setOnClickListener(v -> {
            long millis = selectedMillis();
            if (callBack != null) {
                callBack.onDateSet(this, millis);
            }
            dismiss();
        });
        bar.addView(sure, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, barHeight));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(requireContext());
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        yearPicker = addWheel(wheels, yearText);
        monthPicker = addWheel(wheels, monthText);
        dayPicker = addWheel(wheels, dayText);
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Calendar min = calendar(minMillis);
        Calendar max = calendar(maxMillis);
        Calendar cur = calendar(Math.max(minMillis, Math.min(maxMillis, currentMillis)));
        yearPicker.setMinValue(min.get(Calendar.YEAR));
        yearPicker.setMaxValue(max.get(Calendar.YEAR));
        yearPicker.setValue(cur.get(Calendar.YEAR));
        updateMonthRange();
        monthPicker.setValue(cur.get(Calendar.MONTH) + 1);
        updateDayRange();
        dayPicker.setValue(cur.get(Calendar.DAY_OF_MONTH));
        yearPicker.setOnValueChangedListener((p, o, n) -> {
            updateMonthRange();
            updateDayRange();
        });
        monthPicker.setOnValueChangedListener((p, o, n) -> updateDayRange());

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        return dialog;
    }

    private TextView barText(String text, int gravity) {
        float density = getResources().getDisplayMetrics().density;
        TextView tv = new TextView(requireContext());
        tv.setText(text);
        tv.setGravity(gravity);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int pad = Math.round(16 * density);
        tv.setPadding(pad, 0, pad, 0);
        return tv;
    }

    private NumberPicker addWheel(LinearLayout parent, String unit) {
        NumberPicker picker = new NumberPicker(requireContext());
        picker.setWrapSelectorWheel(cyclic);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Every item on the wheel takes selectorColor here, selected or not, and normalColor only
        // colours the unit labels; in the library, the selected item and the other items get the
        // two colours.
        picker.setTextColor(selectorColor);
        picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp, getResources().getDisplayMetrics()));
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView label = new TextView(requireContext());
        label.setText(unit);
        label.setTextColor(normalColor);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        parent.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return picker;
    }

    private static Calendar calendar(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c;
    }

    private void updateMonthRange() {
        Calendar min = calendar(minMillis);
        Calendar max = calendar(maxMillis);
        int year = yearPicker.getValue();
        monthPicker.setMinValue(year == min.get(Calendar.YEAR) ? min.get(Calendar.MONTH) + 1 : 1);
        monthPicker.setMaxValue(year == max.get(Calendar.YEAR) ? max.get(Calendar.MONTH) + 1 : 12);
        monthPicker.setWrapSelectorWheel(cyclic);
    }

    private void updateDayRange() {
        Calendar min = calendar(minMillis);
        Calendar max = calendar(maxMillis);
        int year = yearPicker.getValue();
        int month = monthPicker.getValue();
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        int low = 1;
        int high = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (year == min.get(Calendar.YEAR) && month == min.get(Calendar.MONTH) + 1) {
            low = min.get(Calendar.DAY_OF_MONTH);
        }
        if (year == max.get(Calendar.YEAR) && month == max.get(Calendar.MONTH) + 1) {
            high = max.get(Calendar.DAY_OF_MONTH);
        }
        dayPicker.setMinValue(low);
        dayPicker.setMaxValue(high);
        dayPicker.setWrapSelectorWheel(cyclic);
    }

    private long selectedMillis() {
        Calendar c = calendar(currentMillis);
        c.set(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue());
        return Math.max(minMillis, Math.min(maxMillis, c.getTimeInMillis()));
    }

    public static class Builder {
        private final TimePickerDialog dialog = new TimePickerDialog();

        public Builder() {
            long now = System.currentTimeMillis();
            dialog.minMillis = now - 60L * 365 * 24 * 3600 * 1000;
            dialog.maxMillis = now + 60L * 365 * 24 * 3600 * 1000;
            dialog.currentMillis = now;
        }

        public Builder setCallBack(OnDateSetListener listener) {
            dialog.callBack = listener;
            return this;
        }

        public Builder setTitleStringId(String title) {
            dialog.title = title;
            return this;
        }

        public Builder setCancelStringId(String text) {
            dialog.cancelText = text;
            return this;
        }

        public Builder setSureStringId(String text) {
            dialog.sureText = text;
            return this;
        }

        public Builder setYearText(String text) {
            dialog.yearText = text;
            return this;
        }

        public Builder setMonthText(String text) {
            dialog.monthText = text;
            return this;
        }

        public Builder setDayText(String text) {
            dialog.dayText = text;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            dialog.cyclic = cyclic;
            return this;
        }

        public Builder setMinMillseconds(long millis) {
            dialog.minMillis = millis;
            return this;
        }

        public Builder setMaxMillseconds(long millis) {
            dialog.maxMillis = millis;
            return this;
        }

        public Builder setCurrentMillseconds(long millis) {
            dialog.currentMillis = millis;
            return this;
        }

        public Builder setThemeColor(int color) {
            dialog.themeColor = color;
            return this;
        }

        /** Only YEAR_MONTH_DAY exists here: the picker always shows year, month and day. */
        public Builder setType(Type type) {
            // The type argument is ignored. In the library, the Type decides which wheels appear,
            // and other types can add hour and minute wheels or drop some of these.
            return this;
        }

        public Builder setWheelItemTextNormalColor(int color) {
            dialog.normalColor = color;
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int color) {
            dialog.selectorColor = color;
            return this;
        }

        public Builder setWheelItemTextSize(int sp) {
            dialog.textSizeSp = sp;
            return this;
        }

        public TimePickerDialog build() {
            return dialog;
        }
    }
}
