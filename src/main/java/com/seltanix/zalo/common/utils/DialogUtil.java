/*
 * Static helpers that build, show and return dialogs. dialog and dialogTip configure a
 * NormalDialog from the flyco library with animations, colours and button texts. The dialogTimeout
 * overloads inflate dialog_remind2 into a plain Dialog that fills the screen width and is centred.
 * They then wire its tvGm view either to the caller's listener or to a simple dismiss. Every
 * helper calls show before returning, so callers receive a dialog that is already visible.
 */
package com.seltanix.zalo.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.seltanix.zalo.R;

public class DialogUtil {
    public interface CalendarListener {
        void setDate(String date);
    }

    public static Dialog dialog(Context mContext, String title, String titleBtn, String content, final OnBtnClickL listener) {
        BounceTopEnter bte = new BounceTopEnter();
        SlideBottomExit sbe = new SlideBottomExit();
        final NormalDialog dialog = new NormalDialog(mContext);
        // The enter and exit animations and the single button text must be set before show for
        // them to apply to this showing.
        dialog.content(content)
                .title(title)
                .titleTextColor(mContext.getResources().getColor(R.color.dialog_color))
                .showAnim(bte).dismissAnim(sbe).btnText(titleBtn).show();
        // The listeners are passed in button order: the first only dismisses the dialog, and the
        // second is the caller's listener.
        dialog.setOnBtnClickL(() -> {
            dialog.dismiss();
        }, listener);
        return dialog;
    }

    public static Dialog dialogTimeout(Context context) {
        // With no message and no listener, the layout's own text stays in tv_msg and the dialog
        // becomes cancelable, with tvGm only dismissing it.
        return dialogTimeout(context, null, null);
    }

    public static Dialog dialogTimeout(Context context, String msg, View.OnClickListener onClickListener) {
        //构建一个Dialog
        Dialog dialog = new Dialog(context, R.style.DialogTheme);
        //为Dialog添加一个自定义的布局
        dialog.setContentView(R.layout.dialog_remind2);
        //获取Dialog所在的窗口
        Window window = dialog.getWindow();
        // Clearing the decor view's padding lets the MATCH_PARENT width reach the screen edges
        // rather than stopping at the window's inset.
        window.getDecorView().setPadding(0, 0, 0, 0);
        //设置Dialog的宽度填满屏幕，高度自适应
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //将Dialog显示在屏幕的中央
        window.setGravity(Gravity.CENTER);
        // The edited params are written back with setAttributes; the size changes take effect only
        // through that call.
        window.setAttributes(params);

        TextView tvGm = dialog.findViewById(R.id.tvGm);
        TextView tv_msg = dialog.findViewById(R.id.tv_msg);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        // A null or empty msg leaves tv_msg with the text from the layout.
        if (!TextUtils.isEmpty(msg)){
            tv_msg.setText(msg);
        }
        // With a caller listener, back and outside touches cannot close the dialog, so closing it
        // is left to that listener. Without one, tvTitle is shown, the dialog is cancelable and
        // tvGm just dismisses it.
        if (onClickListener!=null){
            tvGm.setOnClickListener(onClickListener);
            dialog.setCancelable(false);
        }else{
            tvTitle.setVisibility(View.VISIBLE);
            dialog.setCancelable(true);
            tvGm.setOnClickListener(view -> {
                dialog.dismiss();
            });
        }
        dialog.show();
        return dialog;
    }
    /**
     * Same flow as the overload above, except that tvGm's text is always replaced by gmMsg, even
     * when gmMsg is null or empty.
     */
    public static Dialog dialogTimeout(Context context,String gmMsg, String msg,View.OnClickListener onClickListener) {
        //构建一个Dialog
        Dialog dialog = new Dialog(context, R.style.DialogTheme);
        //为Dialog添加一个自定义的布局
        dialog.setContentView(R.layout.dialog_remind2);
        //获取Dialog所在的窗口
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        //设置Dialog的宽度填满屏幕，高度自适应
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //将Dialog显示在屏幕的中央
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);

        TextView tvGm = dialog.findViewById(R.id.tvGm);
        TextView tv_msg = dialog.findViewById(R.id.tv_msg);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        tvGm.setText(gmMsg);
        if (!TextUtils.isEmpty(msg)){
            tv_msg.setText(msg);
        }
        if (onClickListener!=null){
            tvGm.setOnClickListener(onClickListener);
            dialog.setCancelable(false);
        }else{
            tvTitle.setVisibility(View.VISIBLE);
            dialog.setCancelable(true);
            tvGm.setOnClickListener(view -> {
                dialog.dismiss();
            });
        }
        dialog.show();
        return dialog;
    }
    /**
     * Builds a two-button tip with the notifyTitle title and the quxiao and queding button texts.
     * The two-colour btnTextColor call colours each button separately and replaces the single
     * colour set just before it. No click listeners are attached here, so the caller sets them on
     * the returned dialog.
     */
    public static NormalDialog dialogTip(Context mContext, String content) {
        final NormalDialog dialog = new NormalDialog(mContext);
        dialog.isTitleShow(true)
                .btnNum(2)
                .cornerRadius(10)
                .contentTextColor(mContext.getResources().getColor(R.color.colorDarkGrey))
                .btnTextColor(mContext.getResources().getColor(R.color.colorDarkGrey))
                .dividerColor(mContext.getResources().getColor(R.color.white))
                .btnTextColor(mContext.getResources().getColor(R.color.black99), mContext.getResources().getColor(R.color.dialog_color))
                .titleLineColor(mContext.getResources().getColor(R.color.divider_line))
                .content(content)
                .contentGravity(Gravity.CENTER)//内容显示位置
                .btnTextSize(15.5f)
                .widthScale(0.85f)
                .titleTextSize(20)
                .titleTextColor(mContext.getResources().getColor(R.color.colorDarkGrey))
                .title(mContext.getResources().getString(R.string.notifyTitle))
                .btnText(mContext.getResources().getString(R.string.quxiao), mContext.getResources()
                        .getString(R.string.queding)).show();
        return dialog;
    }


}
