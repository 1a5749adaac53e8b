/*
 * Lists saved Kegel training sessions read through ListDataSave under the key "KegelTrainData",
 * one row per session showing its time and training level. init wires an adapter to a shared list,
 * triggers a refresh and registers a receiver. Each refresh, whether automatic, pulled by the user
 * or caused by an "UpdateListData" broadcast, rebuilds that list in gethistory_dataList. Tapping a
 * row broadcasts "UpdateTrainingData" carrying that row's model. The receiver registered in init
 * is unregistered in onDestroyView.
 */
package com.seltanix.zalo.kegelexercise.statistics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.seltanix.zalo.R;
import com.seltanix.zalo.base.BaseFragment;
import com.seltanix.zalo.common.adapter.CommonAdapter;
import com.seltanix.zalo.common.adapter.ViewHolder;
import com.seltanix.zalo.common.utils.ListDataSave;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HistoryData extends BaseFragment {

    private LinearLayout empty_view;
    private RefreshLayout refreshLayout;
    private ListView history_data_list;

    private ListDataSave dataSave;
    /**
     * The adapter holds this same instance, so it is cleared and refilled in place and never
     * reassigned.
     */
    private List<TrainDataModel> history_dataBeanList;
    private CommonAdapter adapter;
    private LocalReceiver localReceiver;
    private IntentFilter intentFilter;

    @Override
    public void findView(View mRootView) {
        history_data_list = mRootView.findViewById(R.id.history_data_list);
        empty_view = mRootView.findViewById(R.id.empty_view);
        refreshLayout = mRootView.findViewById(R.id.refreshLayout);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        dataSave = new ListDataSave(getContext(), "zalo");
        history_dataBeanList = new ArrayList<>();

        adapter = new CommonAdapter(getContext(), history_dataBeanList, R.layout.history_data_item) {
            @Override
            public void convert(ViewHolder holder, int position, Object item) {
                holder.setImageResource(R.id.history_data_icon, R.mipmap.histroy_img);
                holder.setText(R.id.title, getString(R.string.data_details));
                String level = history_dataBeanList.get(position).getLevel();
                // A level other than "1", "2" or "3" sets no text on the time view for that row.
                switch (level) {
                    case "1":
                        holder.setText(R.id.time, history_dataBeanList.get(position).getTime() + "  " + getString(R.string.primary_train));
                        break;
                    case "2":
                        holder.setText(R.id.time, history_dataBeanList.get(position).getTime() + "  " + getString(R.string.intermediate_train));
                        break;
                    case "3":
                        holder.setText(R.id.time, history_dataBeanList.get(position).getTime() + "  " + getString(R.string.advanced_train));
                        break;
                }
            }
        };
        history_data_list.setAdapter(adapter);
        // Fires the refresh listener set in initEvents, which performs the first load of the list.
        refreshLayout.autoRefresh();

        intentFilter = new IntentFilter();
        intentFilter.addAction("UpdateListData");
        localReceiver = new LocalReceiver();
        // Not exported, so only broadcasts sent from within this app can trigger a reload.
        getActivity().registerReceiver(localReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with the registration in init, which runs once per view.
        getActivity().unregisterReceiver(localReceiver);
    }

    @Override
    public int setViewId() {
        return R.layout.history_data_layout;
    }

    @Override
    public void loadData() {
    }

    /**
     * 获取出历史训练数据
     */
    private void gethistory_dataList() {
        // Clearing first means a reload replaces the rows instead of appending duplicates.
        history_dataBeanList.clear();

        String KegelTrainData = "KegelTrainData";
        List<Map<String, List<Map<String, String>>>> datas = dataSave.getDataList(KegelTrainData);
        if (datas.isEmpty()) {
            empty_view.setVisibility(View.VISIBLE);
        } else {
            String s = "";
            // Only the first stored map is read; each of its keys is a session time and its value
            // holds that session's records.
            for (Map.Entry<String, List<Map<String, String>>> entry : datas.get(0).entrySet()) {
                TrainDataModel model = new TrainDataModel();
                model.setTime(entry.getKey());
                model.setSpecificData(entry.getValue());
                // The level is the character at index 9 of a key in the session's first record.
                // With several keys, the last one iterated wins, and s carries over from the
                // previous session. A key shorter than 10 characters, or a session with no
                // records, throws.
                for (String str : entry.getValue().get(0).keySet()) {
                    s = str.substring(9, 10);
                }
                model.setLevel(s);
                history_dataBeanList.add(model);
            }
            empty_view.setVisibility(View.GONE);
        }
        // Ends the refresh animation on both the empty and non-empty paths.
        refreshLayout.finishRefresh();
        // Redraws the rows from the refilled list, or clears them when no data was found.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initEvents() {
        refreshLayout.setOnRefreshListener(refreshLayout -> gethistory_dataList());

        history_data_list.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent("UpdateTrainingData");
            intent.setPackage(getActivity().getPackageName());
            // The model at the tapped position is sent as an extra to whatever handles
            // "UpdateTrainingData".
            intent.putExtra("SpecificData", history_dataBeanList.get(position));
            getActivity().sendBroadcast(intent);
        });
    }

    public class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Goes through the refresh listener, so an update broadcast reloads the list in the
            // same way as a pull-to-refresh.
            refreshLayout.autoRefresh();
        }
    }
}
