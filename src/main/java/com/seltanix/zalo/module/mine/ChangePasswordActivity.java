/*
 * Handles the change-password screen: it checks the old, new and confirm fields, sends the change
 * request, and on success opens LandingActivity and closes itself. It also manages the soft
 * keyboard. A global-layout listener compares the visible display height with the root view height
 * to tell when the keyboard closes and then clears focus from the three fields. dispatchTouchEvent
 * hides the keyboard when a press lands outside the focused EditText. usableHeightPrevious holds
 * the last measured height between layout callbacks.
 */
package com.seltanix.zalo.module.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.seltanix.zalo.R;
import com.seltanix.zalo.base.BaseActivity;
import com.seltanix.zalo.common.utils.EncryptionDecryption;
import com.seltanix.zalo.common.utils.HttpRequestUtil;
import com.seltanix.zalo.common.utils.MyEditText;
import com.seltanix.zalo.module.login.LandingActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ChangePasswordActivity extends BaseActivity {
    /**
     * MyEditText fields; the old-password field is looked up by the id phoneNumber.
     */
    public MyEditText oldPassword,newPassword,confirmPassword;
    public LinearLayout activityRootView;
    public View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass always counts as a change and runs the keyboard check.
     */
    public int usableHeightPrevious = 0;
    /**
     * Disabled while a request is in flight and re-enabled in both response callbacks.
     */
    public Button confirmRevise;

    @Override
    public void findView() {
        oldPassword = findViewById(R.id.phoneNumber);
        newPassword = findViewById(R.id.newPassword);
        confirmPassword = findViewById(R.id.confirmPassword);
        activityRootView = findViewById(R.id.change_password_main_layout);
        confirmRevise = findViewById(R.id.confirmRevise);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public void initEvents() {
        // The three completion listeners have empty bodies, so finishing input in a field triggers
        // nothing.
        oldPassword.setOnImputCompleteListener(() -> {
        });
        newPassword.setOnImputCompleteListener(() -> {
        });
        confirmPassword.setOnImputCompleteListener(() -> {
        });
        // The first child of the root layout is the view that is measured. Its global-layout
        // listener fires on every layout pass.
        mChildOfContent = activityRootView.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(() -> possiblyResizeChildOfContent());
    }

    // Listen to changes in soft keyboard
    public final void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // The check only acts when the height changes. The requestLayout below triggers another
        // pass, but that pass finds the same height and does nothing, so there is no loop.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // The keyboard is treated as open when it covers more than a quarter of the root
            // height. For example, with a root of 2000, a visible height of 1200 gives 800 > 500,
            // which means open. A visible height of 1920 gives 80, which means closed, so focus is
            // cleared.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                //The keyboard pops up.
                Log.e("键盘弹出","ddd");
            } else {
                //The keyboard was closed.
                oldPassword.clearFocus();
                newPassword.clearFocus();
                confirmPassword.clearFocus();
            }
            mChildOfContent.requestLayout(); // Redraw the interface
            usableHeightPrevious = usableHeightNow;
        }
    }


    public final int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // Height of the visible window frame, which shrinks when the keyboard covers part of the
        // window.
        return (r.bottom - r.top);
    }


    //Determine if you should hide the input method
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the initial press is examined. The event is always passed on to super, so the touch
        // still reaches its target view.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            boolean hideInputResult = isShouldHideInput(v, ev);
            Log.v("hideInputResult","zzz-->>"+hideInputResult);
            if (hideInputResult) {
                // v is non-null here because isShouldHideInput returns false for a null view.
                v.clearFocus();  //Clear the focus of EditText
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                //Hide the soft keyboard
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * bounds. Edges are exclusive. For example, a box at left 40, top 300, size 600x100: a touch
     * at (100,350) keeps focus, while (100,450) or an x of exactly 40 returns true.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //Get the position upper left corner of the input box
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            Log.v("leftTop[]","zz--left:"+left+"--top:"+top+"--bottom:"+bottom+"--right:"+right);
            Log.v("event","zz--getX():"+event.getRawX()+"--getY():"+event.getRawY());
            if ((event.getRawX() > left && event.getRawX() < right
                    && event.getRawY() > top && event.getRawY() < bottom)) {
                // Keep current focus at this time, Input method needs to be displayed
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks run in order and the first failure shows its toast and returns. For example, old "a",
     * new "b", confirm "b" passes all checks. Old "b", new "b", confirm "b" fails only the last
     * check.
     */
    public void confirmReviseTap(View view) {
        if (TextUtils.isEmpty(oldPassword.getText().toString())){
            Toast.makeText(ChangePasswordActivity.this, R.string.old_password_error, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(newPassword.getText().toString())){
            Toast.makeText(ChangePasswordActivity.this, R.string.new_password_error, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(confirmPassword.getText().toString())){
            Toast.makeText(ChangePasswordActivity.this, R.string.confirm_password_error, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!confirmPassword.getText().toString().equals(newPassword.getText().toString())){
            Toast.makeText(ChangePasswordActivity.this, R.string.password_confirm_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        if (oldPassword.getText().toString().equals(newPassword.getText().toString())){
            Toast.makeText(ChangePasswordActivity.this, R.string.password_confirm_fail2, Toast.LENGTH_SHORT).show();
            return;
        }
        // Blocks repeat taps from sending duplicate requests until a callback re-enables the
        // button.
        confirmRevise.setEnabled(false);
        // Both passwords are URL-encoded so characters such as & or = cannot break the query. For
        // example, "a&b" is sent as "a%26b".
        HttpRequestUtil.httpGetRequest(EncryptionDecryption.decode("4KsuBJrLmhBNhwFm950P4QeEEXWGsc2G/0lhteglNGpf6Wn6C5CAt60aO4zrKvsb")+"&new_password="+encodeParam(newPassword.getText().toString())+"&old_password="+encodeParam(oldPassword.getText().toString()), true, new HttpRequestUtil.ResponseListener() {
            @Override
            public void getResponseData(String responseData) {
                try {
                    // Re-enabled before parsing, so a malformed response still leaves the button
                    // usable.
                    confirmRevise.setEnabled(true);
                    JSONObject jsonObject = new JSONObject(responseData);
                    JSONObject response = jsonObject.getJSONObject("response");
                    Boolean result = response.getBoolean("result");
                    // "msg" is read before "result" is checked, so a response without it throws
                    // and shows the network-error toast even when the change succeeded.
                    String message = response.getString("msg");
                    if (result) {
                        Toast.makeText(ChangePasswordActivity.this, R.string.revise_success, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(ChangePasswordActivity.this, LandingActivity.class);
                        // Opens the landing screen in a new task, and finish() removes this
                        // screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(ChangePasswordActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ChangePasswordActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void returnException(Exception e, String initUrl) {
                confirmRevise.setEnabled(true);
                Toast.makeText(ChangePasswordActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Wraps URLEncoder so callers need no checked exception.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int setViewId() {
        return R.layout.activity_change_password;
    }

    @Override
    public void loadData() {

    }

    public void closeChangePassword(View view) {
        this.finish();
    }
}
