/* Stand-in for FlycoDialog (com.flyco.dialog), not served: ActionSheetDialog, a bottom sheet
 * (android.app.Dialog) listing the given items above a cancel button. Tapping an item calls the
 * OnOperItemClickL (the caller dismisses); cancel closes the sheet. The setters apply at once,
 * also after show(). */
package com.flyco.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LayoutAnimationController;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnOperItemClickL;

/**
 * Builds the whole sheet once in the constructor: a padded vertical root holding a rounded panel
 * (title, title line and a ListView of the items) and a separate rounded cancel button, in a
 * transparent, full-width window pinned to the bottom. A null items array counts as empty, so the
 * list shows nothing. Both rounded backgrounds share one colour and corner radius and are rebuilt
 * together when either changes. getView reads the item text colour on every bind, so a new colour
 * needs only the adapter refresh. dp rounds to whole pixels, e.g. 48 at density 2.75 gives 132.
 */
public class ActionSheetDialog extends Dialog {

    private final float density;
    private final String[] items;
    private final LinearLayout sheet;
    private final TextView titleView;
    private final View titleLine;
    private final ListView listView;
    private final TextView cancelView;
    private final BaseAdapter adapter;
    private int bgColor = Color.parseColor("#ddffffff");
    private float cornerRadiusDp = 5;
    private int itemTextColor = Color.parseColor("#44A2FF");
    private OnOperItemClickL onOperItemClickL;

    /** animateView: the view the real sheet animates with; not used here. */
    public ActionSheetDialog(Context context, String[] items, View animateView) {
        super(context);
        this.items = items == null ? new String[0] : items;
        density = context.getResources().getDisplayMetrics().density;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(10), dp(10), dp(10), dp(10));

        sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        titleView.setText("Tip");
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.parseColor("#8F8F8F"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.5f);
        titleView.setPadding(dp(10), dp(10), dp(10), dp(10));
        sheet.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        titleLine = new View(context);
        titleLine.setBackgroundColor(Color.parseColor("#D7D7D9"));
        sheet.addView(titleLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1)));

        listView = new ListView(context);
        listView.setDivider(new ColorDrawable(Color.parseColor("#D7D7D9")));
        listView.setDividerHeight(dp(1));
        listView.setCacheColorHint(Color.TRANSPARENT);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return ActionSheetDialog.this.items.length;
            }

            @Override
            public Object getItem(int position) {
                return ActionSheetDialog.this.items[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.5f);
                tv.setMinHeight(dp(48));
                tv.setTextColor(itemTextColor);
                tv.setText(ActionSheetDialog.this.items[position]);
                return tv;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (onOperItemClickL != null) {
                onOperItemClickL.onOperItemClick(parent, view, position, id);
            }
        });
        sheet.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(sheet, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        cancelView = new TextView(context);
        cancelView.setText(context.getString(android.R.string.cancel));
        cancelView.setGravity(Gravity.CENTER);
        cancelView.setTextColor(Color.parseColor("#44A2FF"));
        cancelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.5f);
        cancelView.setOnClickListener(v -> dismiss());
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
        cancelParams.topMargin = dp(7);
        root.addView(cancelView, cancelParams);

        setContentView(root);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        applyBackgrounds();
    }

    private int dp(float value) {
        return Math.round(value * density);
    }

    private GradientDrawable rounded(int color) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        bg.setCornerRadius(cornerRadiusDp * density);
        return bg;
    }

    private void applyBackgrounds() {
        sheet.setBackground(rounded(bgColor));
        cancelView.setBackground(rounded(bgColor));
    }

    public ActionSheetDialog isTitleShow(boolean show) {
        titleView.setVisibility(show ? View.VISIBLE : View.GONE);
        titleLine.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    /** Background colour of the item list (and the cancel button). */
    public ActionSheetDialog lvBgColor(int color) {
        bgColor = color;
        applyBackgrounds();
        return this;
    }

    public ActionSheetDialog cornerRadius(float dp) {
        cornerRadiusDp = dp;
        applyBackgrounds();
        return this;
    }

    public ActionSheetDialog itemTextColor(int color) {
        itemTextColor = color;
        adapter.notifyDataSetChanged();
        return this;
    }

    /** Entry animation of the items; null turns it off. */
    public ActionSheetDialog layoutAnimation(LayoutAnimationController controller) {
        listView.setLayoutAnimation(controller);
        return this;
    }

    public ActionSheetDialog cancelText(String text) {
        cancelView.setText(text);
        return this;
    }

    /** This overload sets the cancel text colour. */
    public ActionSheetDialog cancelText(int color) {
        cancelView.setTextColor(color);
        return this;
    }

    public void setOnOperItemClickL(OnOperItemClickL listener) {
        onOperItemClickL = listener;
    }
}
