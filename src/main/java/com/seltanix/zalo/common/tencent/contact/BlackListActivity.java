package com.seltanix.zalo.common.tencent.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.seltanix.zalo.R;
import com.seltanix.zalo.base.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Lists blacklisted contacts and shows an empty-state text in place of the list when there are
 * none.
 */
public class BlackListActivity extends BaseActivity {

    private ContactListView mListView;
    private ImageButton ibBack;
    private TextView empty_text;

    @Override
    public int setViewId() {
        return R.layout.contact_blacklist_activity;
    }

    @Override
    public void init(Bundle savedInstanceState) {

    }

    @Override
    public void findView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();

        ibBack = findViewById(R.id.ibBack);
        ibBack.setOnClickListener(v -> {
            finish();
        });

        empty_text = findViewById(R.id.empty_text);
        mListView = findViewById(R.id.black_list);
        // A load that lands after the one-second check below still shows its contacts.
        mListView.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (mListView.getAdapter().getItemCount() > 0) {
                    mListView.setVisibility(View.VISIBLE);
                    empty_text.setVisibility(View.GONE);
                }
            }
        });
        mListView.setOnItemClickListener((position, bean) -> {
            Intent intent = new Intent(BlackListActivity.this, FriendProfileActivity.class);
            intent.putExtra("content", bean);
            startActivity(intent);
        });
    }

    @Override
    public void initEvents() {

    }

    @Override
    public void loadData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so contacts removed from the blacklist elsewhere disappear on
        // return.
        loadDataSource();
    }

    public void loadDataSource() {
        // Show the list first, because an earlier empty load may have hidden it.
        mListView.setVisibility(View.VISIBLE);
        // 2: blacklist data source
        mListView.loadDataSource(2);
        // Emptiness is judged from the adapter one second after the load starts. Contacts that
        // arrive later show the list again through the observer set in findView.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's background thread, so view changes are posted to
                // the UI thread.
                runOnUiThread(() -> {
                    if (mListView.getAdapter().getItemCount() > 0) {
                        empty_text.setVisibility(View.GONE);
                    } else {
                        mListView.setVisibility(View.GONE);
                        empty_text.setVisibility(View.VISIBLE);
                    }

                });
                // Cancels the Timer created for this call so its thread ends after the one-shot task.
                timer.cancel();
            }
        }, 1000);
    }

    @Override
    public void finish() {
        super.finish();
    }
}
