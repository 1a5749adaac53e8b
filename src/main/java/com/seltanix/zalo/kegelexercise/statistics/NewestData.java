/*
 * Shows a summary of training records for one level: a list header holds averaged tightness,
 * durability and tension scores with rating labels and colored backgrounds, plus group count,
 * training time and completion, and the list below shows one row per record. Records come either
 * from local storage through newestData, keyed by the saved level, or from a TrainDataModel
 * carried by an UpdateTrainingData broadcast. Both paths clear and refill the shared
 * specificDataArray, recompute the header and notify the adapter. init relies on findView having
 * run, because it attaches the inflated header and calls newestData, which writes to the header
 * views. onDestroyView undoes both receiver registrations made in init.
 */
package com.seltanix.zalo.kegelexercise.statistics;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanix.zalo.R;
import com.seltanix.zalo.base.BaseFragment;
import com.seltanix.zalo.common.adapter.CommonAdapter;
import com.seltanix.zalo.common.adapter.ViewHolder;
import com.seltanix.zalo.common.utils.ListDataSave;
import com.seltanix.zalo.common.utils.PreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class NewestData extends BaseFragment {

    private ListView newest_data_list;
    private LinearLayout dataListHeader;

    /**
     * Rating backgrounds for the three score blocks; each is set to the data2, data3 or data4
     * shape together with the lower, commonly or excellent label.
     */
    private RelativeLayout tightness, durability, tension;
    private TextView dataTime, totalScore, tightnessScore, tightnessLevel,
            durabilityScore, durabilityLevel, tensionScore, tensionLevel,
            totalGroups, trainTime, totalCompletion;

    private IntentFilter intentFilter;
    private IntentFilter intentFilter2;

    private LocalReceiver localReceiver;
    private LocalReceiver2 localReceiver2;

    /**
     * Set by LocalReceiver and read again in the same onReceive for the level and the header time.
     */
    private TrainDataModel specificDataModel;

    /**
     * These are running sums: each refresh resets them to zero, adds every record's value, then
     * divides by the record count for display.
     */
    private int bestTightnessScore = 0, bestDurabilityScore = 0, bestTensionScore = 0, bestTotalData = 0;
    /**
     * Rows shown by the adapter; each map is one record whose keys contain Tightness, Durability
     * or Tension, and the adapter takes a key's first eight characters as the row time.
     */
    private List<Map<String, String>> specificDataArray = new ArrayList<>();
    private ListDataSave dataSave;
    private CommonAdapter adapter;

    @Override
    public int setViewId() {
        return R.layout.newest_data_layout;
    }

    @Override
    public void findView(View view) {
        newest_data_list = view.findViewById(R.id.newest_data_list);
        // Inflated with no parent, so the header stays detached until init adds it to the list
        // with addHeaderView.
        dataListHeader = (LinearLayout) View.inflate(getContext(), R.layout.newest_data_list_header, null);

        dataTime = dataListHeader.findViewById(R.id.dataTime);
        totalScore = dataListHeader.findViewById(R.id.totalScore);
        tightnessScore = dataListHeader.findViewById(R.id.tightnessScore);
        tightnessLevel = dataListHeader.findViewById(R.id.tightnessLevel);
        durabilityScore = dataListHeader.findViewById(R.id.durabilityScore);
        durabilityLevel = dataListHeader.findViewById(R.id.durabilityLevel);
        tensionScore = dataListHeader.findViewById(R.id.tensionScore);
        tensionLevel = dataListHeader.findViewById(R.id.tensionLevel);
        totalGroups = dataListHeader.findViewById(R.id.totalGroups);
        trainTime = dataListHeader.findViewById(R.id.trainTime);
        totalCompletion = dataListHeader.findViewById(R.id.totalCompletion);
        tension = dataListHeader.findViewById(R.id.tension);
        durability = dataListHeader.findViewById(R.id.durability);
        tightness = dataListHeader.findViewById(R.id.tightness);

    }

    @Override
    public void initEvents() {
        // A click anywhere in the header opens ScoreExplain with the three averages as currently
        // displayed, read from the TextViews, so it shows whatever the last refresh wrote.
        dataListHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ScoreExplain.class);
                intent.putExtra("bestTightnessScore", tightnessScore.getText().toString());
                intent.putExtra("bestDurabilityScore", durabilityScore.getText().toString());
                intent.putExtra("bestTensionScore", tensionScore.getText().toString());
                startActivity(intent);

            }
        });
    }

    @Override
    public void init(Bundle savedInstanceState) {

        intentFilter = new IntentFilter();
        intentFilter.addAction("UpdateTrainingData");
        localReceiver = new LocalReceiver();
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app; this registration is
        // paired with the unregister in onDestroyView.
        getActivity().registerReceiver(localReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);


        intentFilter2 = new IntentFilter();
        // The receiver for this action ignores the intent's extras and only triggers a reload from
        // storage.
        intentFilter2.addAction("NewestTrainingData");
        localReceiver2 = new LocalReceiver2();
        getActivity().registerReceiver(localReceiver2, intentFilter2, Context.RECEIVER_NOT_EXPORTED);

        // newestData reads its record list from this store under a level-specific key.
        dataSave = new ListDataSave(getContext(), "zalo");

        // The header is added before setAdapter, which older ListView versions require.
        newest_data_list.addHeaderView(dataListHeader);
        // Binds one record to a row: the time comes from the first key seen, and each score from
        // the entry whose key contains its name.
        adapter = new CommonAdapter(getContext(), specificDataArray, R.layout.newest_data_item) {
            @Override
            public void convert(ViewHolder holder, int position, Object object) {

                TextView time = (TextView) holder.getView(R.id.specificTime);
                TextView tightness = (TextView) holder.getView(R.id.specificTightness);
                TextView durability = (TextView) holder.getView(R.id.specificDurability);
                TextView tension = (TextView) holder.getView(R.id.specificTension);

                time.setText("00:00:00"); // a reused row still shows the time of the record it showed before
                // Entries are walked in the map's iteration order; the first entry sets the time
                // and is also checked for score names, so one entry can supply both.
                for (Map.Entry<String, String> entry : specificDataArray.get(position).entrySet()) {
                    if (time.getText().equals("00:00:00")) {
                        // substring(0, 8) needs a key at least eight characters long, or it throws
                        // StringIndexOutOfBoundsException.
                        time.setText(entry.getKey().substring(0, 8));
                    }
                    if (entry.getKey().contains("Tightness")) {
                        tightness.setText(entry.getValue());
                    }
                    if (entry.getKey().contains("Durability")) {
                        durability.setText(entry.getValue());
                    }
                    if (entry.getKey().contains("Tension")) {
                        tension.setText(entry.getValue());
                    }
                }

            }
        };
        newest_data_list.setAdapter(adapter);

        newestData();
    }

    @Override
    public void loadData() {

    }

    private void newestData() {
        // The key is the saved level plus _Train, so level 2 reads 2_Train; whichLevel defaults to
        // 1.
        List<Map<String, String>> dataList = dataSave.getDataList(PreferenceUtil.getInt("whichLevel", 1) + "_Train");
        // Reset so a repeated call does not add onto sums from an earlier refresh.
        bestTightnessScore = 0;
        bestDurabilityScore = 0;
        bestTensionScore = 0;
        bestTotalData = 0;

        // Refilled in place rather than replaced, so the list object handed to the adapter is the
        // one that holds the new records.
        specificDataArray.clear();
        for (int i = 0; i < dataList.size(); i++) {
            specificDataArray.add(dataList.get(i));
        }


        // Empty storage takes the else branch, which writes zeros and the lowest rating instead of
        // dividing by a zero count.
        if (!specificDataArray.isEmpty()) {
            for (int j = 0; j < specificDataArray.size(); j++) {

                for (Map.Entry<String, String> entry : specificDataArray.get(j).entrySet()) {

                    if (entry.getKey().contains("Tightness")) {
                        // Values must be integer strings, or parseInt throws
                        // NumberFormatException, which propagates out of newestData.
                        bestTightnessScore += Integer.parseInt(entry.getValue());

                    }

                    if (entry.getKey().contains("Durability")) {
                        bestDurabilityScore += Integer.parseInt(entry.getValue());
                    }

                    if (entry.getKey().contains("Tension")) {
                        bestTensionScore += Integer.parseInt(entry.getValue());
                    }
                }
            }


            // Integer division truncates the average: tightness values 70 and 91 over 2 records
            // give 161 / 2 = 80.
            tightnessScore.setText(bestTightnessScore / specificDataArray.size() + "");
            durabilityScore.setText(bestDurabilityScore / specificDataArray.size() + "");
            tensionScore.setText(bestTensionScore / specificDataArray.size() + "");
            // The total averages tightness and tension only: sums 160 and 130 over 2 records give
            // 290 / 2 = 145, then 145 / 2 = 72.
            totalScore.setText((bestTightnessScore + bestTensionScore) / 2 / specificDataArray.size() + "");

            // Ratings are parsed back from the text just written; below 60 is lower, above 80 is
            // excellent, and 60 through 80 inclusive is commonly, so an average of 80 rates
            // commonly.
            if (Integer.parseInt(tightnessScore.getText().toString()) < 60) {
                tightnessLevel.setText(R.string.lower);
                tightness.setBackground(getResources().getDrawable(R.drawable.data2_shape));
            } else if (Integer.parseInt(tightnessScore.getText().toString()) > 80) {
                tightnessLevel.setText(R.string.excellent);
                tightness.setBackground(getResources().getDrawable(R.drawable.data4_shape));
            } else {
                tightnessLevel.setText(R.string.commonly);
                tightness.setBackground(getResources().getDrawable(R.drawable.data3_shape));
            }

            // Tension uses the same 60 and 80 bounds as tightness.
            if (Integer.parseInt(tensionScore.getText().toString()) < 60) {
                tensionLevel.setText(R.string.lower);
                tension.setBackground(getResources().getDrawable(R.drawable.data2_shape));
            } else if (Integer.parseInt(tensionScore.getText().toString()) > 80) {
                tensionLevel.setText(R.string.excellent);
                tension.setBackground(getResources().getDrawable(R.drawable.data4_shape));
            } else {
                tensionLevel.setText(R.string.commonly);
                tension.setBackground(getResources().getDrawable(R.drawable.data3_shape));
            }


            // Durability bounds depend on the level: 15 and 30 for level 1, 25 and 50 for level 2,
            // 40 and 80 for level 3; any other level leaves the durability label and background as
            // they were.
            switch (PreferenceUtil.getInt("whichLevel", 1)) {
                case 1:
                    if (Integer.parseInt(durabilityScore.getText().toString()) < 15) {
                        durabilityLevel.setText(R.string.lower);
                        durability.setBackground(getResources().getDrawable(R.drawable.data2_shape));
                    } else if (Integer.parseInt(durabilityScore.getText().toString()) > 30) {
                        durabilityLevel.setText(R.string.excellent);
                        durability.setBackground(getResources().getDrawable(R.drawable.data4_shape));
                    } else {
                        durabilityLevel.setText(R.string.commonly);
                        durability.setBackground(getResources().getDrawable(R.drawable.data3_shape));
                    }
                    break;
                case 2:
                    if (Integer.parseInt(durabilityScore.getText().toString()) < 25) {
                        durabilityLevel.setText(R.string.lower);
                        durability.setBackground(getResources().getDrawable(R.drawable.data2_shape));
                    } else if (Integer.parseInt(durabilityScore.getText().toString()) > 50) {
                        durabilityLevel.setText(R.string.excellent);
                        durability.setBackground(getResources().getDrawable(R.drawable.data4_shape));
                    } else {
                        durabilityLevel.setText(R.string.commonly);
                        durability.setBackground(getResources().getDrawable(R.drawable.data3_shape));
                    }
                    break;

                case 3:

                    if (Integer.parseInt(durabilityScore.getText().toString()) < 40) {
                        durabilityLevel.setText(R.string.lower);
                        durability.setBackground(getResources().getDrawable(R.drawable.data2_shape));
                    } else if (Integer.parseInt(durabilityScore.getText().toString()) > 80) {
                        durabilityLevel.setText(R.string.excellent);
                        durability.setBackground(getResources().getDrawable(R.drawable.data4_shape));
                    } else {
                        durabilityLevel.setText(R.string.commonly);
                        durability.setBackground(getResources().getDrawable(R.drawable.data3_shape));
                    }
                    break;
            }

            // Stored records supply no date here, so the header shows today's date; LocalReceiver
            // shows the model's time instead.
            dataTime.setText(currentTime("yyyy-MM-dd"));
            totalGroups.setText(specificDataArray.size() + "");

            switch (PreferenceUtil.getInt("whichLevel", 1)) {
                case 1:
                    // Training time is a per-record amount times the record count: 120 for level
                    // 1, 150 for level 2, 195 for level 3, so 3 records at level 2 give 450; any
                    // other level leaves the text unchanged.
                    trainTime.setText(2 * 60 * specificDataArray.size() + "");
                    break;
                case 2:
                    trainTime.setText(150 * specificDataArray.size() + "");
                    break;
                case 3:
                    trainTime.setText(195 * specificDataArray.size() + "");
                    break;
            }

            // Completion rises by 25 per record up to 3 records; 4 or more records show 100.
            switch (specificDataArray.size()) {
                case 1:
                    totalCompletion.setText("25");
                    break;
                case 2:
                    totalCompletion.setText("50");
                    break;
                case 3:
                    totalCompletion.setText("75");
                    break;
                default:
                    totalCompletion.setText("100");
                    break;
            }
        } else {
            // Every header field is reset so values from an earlier level or refresh do not remain
            // on screen.
            tightnessScore.setText("0");
            durabilityScore.setText("0");
            tensionScore.setText("0");
            totalScore.setText("0");

            tightnessLevel.setText(R.string.lower);
            durabilityLevel.setText(R.string.lower);
            tensionLevel.setText(R.string.lower);

            tightness.setBackground(getResources().getDrawable(R.drawable.data2_shape));
            durability.setBackground(getResources().getDrawable(R.drawable.data2_shape));
            tension.setBackground(getResources().getDrawable(R.drawable.data2_shape));

            dataTime.setText(currentTime("yyyy-MM-dd"));
            totalGroups.setText("0");
            trainTime.setText("0");
            totalCompletion.setText("0");
        }

        // Runs after either branch, so the list also drops its old rows when storage is empty.
        adapter.notifyDataSetChanged();
    }

    @SuppressLint("SimpleDateFormat")
    private String currentTime(String pattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        return formatter.format(new Date(System.currentTimeMillis()));
    }

    @Override
    public void onDestroyView() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so init must have run before the view is destroyed.
        super.onDestroyView();
        getActivity().unregisterReceiver(localReceiver);
        getActivity().unregisterReceiver(localReceiver2);
    }

    /**
     * Replaces the records with those in the TrainDataModel sent under SpecificData and repeats
     * the header computation of newestData, but takes the level and the date from the model
     * instead of preferences and the clock.
     */
    public class LocalReceiver extends BroadcastReceiver {

        @SuppressLint("SetTextI18n")
        @Override
        public void onReceive(Context arg0, Intent intent) {
            specificDataModel = (TrainDataModel) intent.getSerializableExtra("SpecificData");

            bestTightnessScore = 0;
            bestDurabilityScore = 0;
            bestTensionScore = 0;
            bestTotalData = 0;

            specificDataArray.clear();
            for (int j = 0; j < specificDataModel.getSpecificData().size(); j++) {
                // Each element is cast to a string map without a check; an element of another type
                // fails only later, when its entries are read.
                specificDataArray.add((Map<String, String>) specificDataModel.getSpecificData().get(j));
            }

            for (int j = 0; j < specificDataArray.size(); j++) {

                for (Map.Entry<String, String> entry : specificDataArray.get(j).entrySet()) {

                    if (entry.getKey().contains("Tightness")) {
                        bestTightnessScore += Integer.parseInt(entry.getValue());
                    }
                    if (entry.getKey().contains("Durability")) {
                        bestDurabilityScore += Integer.parseInt(entry.getValue());

                    }
                    if (entry.getKey().contains("Tension")) {
                        bestTensionScore += Integer.parseInt(entry.getValue());
                    }
                }
            }

            tightnessScore.setText(bestTightnessScore / specificDataArray.size() + "");
            durabilityScore.setText(bestDurabilityScore / specificDataArray.size() + "");
            tensionScore.setText(bestTensionScore / specificDataArray.size() + "");
            totalScore.setText((bestTightnessScore + bestTensionScore) / 2 / specificDataArray.size() + "");

            if (Integer.parseInt(tightnessScore.getText().toString()) < 60) {
                tightnessLevel.setText(R.string.lower);
                tightness.setBackground(getResources().getDrawable(R.drawable.data2_shape));
            } else if (Integer.parseInt(tightnessScore.getText().toString()) > 80) {
                tightnessLevel.setText(R.string.excellent);
                tightness.setBackground(getResources().getDrawable(R.drawable.data4_shape));
            } else {
                tightnessLevel.setText(R.string.commonly);
                tightness.setBackground(getResources().getDrawable(R.drawable.data3_shape));
            }

            if (Integer.parseInt(tensionScore.getText().toString()) < 60) {
                tensionLevel.setText(R.string.lower);
                tension.setBackground(getResources().getDrawable(R.drawable.data2_shape));
            } else if (Integer.parseInt(tensionScore.getText().toString()) > 80) {
                tensionLevel.setText(R.string.excellent);
                tension.setBackground(getResources().getDrawable(R.drawable.data4_shape));
            } else {
                tensionLevel.setText(R.string.commonly);
                tension.setBackground(getResources().getDrawable(R.drawable.data3_shape));
            }


            // The model's level is a String, so the cases are "1" to "3"; the bounds match those
            // in newestData.
            switch (specificDataModel.getLevel()) {
                case "1":
                    if (Integer.parseInt(durabilityScore.getText().toString()) < 15) {
                        durabilityLevel.setText(R.string.lower);
                        durability.setBackground(getResources().getDrawable(R.drawable.data2_shape));
                    } else if (Integer.parseInt(durabilityScore.getText().toString()) > 30) {
                        durabilityLevel.setText(R.string.excellent);
                        durability.setBackground(getResources().getDrawable(R.drawable.data4_shape));
                    } else {
                        durabilityLevel.setText(R.string.commonly);
                        durability.setBackground(getResources().getDrawable(R.drawable.data3_shape));
                    }
                    break;
                case "2":
                    if (Integer.parseInt(durabilityScore.getText().toString()) < 25) {
                        durabilityLevel.setText(R.string.lower);
                        durability.setBackground(getResources().getDrawable(R.drawable.data2_shape));
                    } else if (Integer.parseInt(durabilityScore.getText().toString()) > 50) {
                        durabilityLevel.setText(R.string.excellent);
                        durability.setBackground(getResources().getDrawable(R.drawable.data4_shape));
                    } else {
                        durabilityLevel.setText(R.string.commonly);
                        durability.setBackground(getResources().getDrawable(R.drawable.data3_shape));
                    }
                    break;

                case "3":
                    if (Integer.parseInt(durabilityScore.getText().toString()) < 40) {
                        durabilityLevel.setText(R.string.lower);
                        durability.setBackground(getResources().getDrawable(R.drawable.data2_shape));
                    } else if (Integer.parseInt(durabilityScore.getText().toString()) > 80) {
                        durabilityLevel.setText(R.string.excellent);
                        durability.setBackground(getResources().getDrawable(R.drawable.data4_shape));
                    } else {
                        durabilityLevel.setText(R.string.commonly);
                        durability.setBackground(getResources().getDrawable(R.drawable.data3_shape));
                    }
                    break;
            }

            // The header date is the model's time string rather than today's date.
            dataTime.setText(specificDataModel.getTime());
            totalGroups.setText(specificDataArray.size() + "");

            switch (specificDataModel.getLevel()) {
                case "1":
                    trainTime.setText(2 * 60 * specificDataArray.size() + "");
                    break;
                case "2":
                    trainTime.setText(150 * specificDataArray.size() + "");
                    break;
                case "3":
                    trainTime.setText(195 * specificDataArray.size() + "");
                    break;
            }

            switch (specificDataArray.size()) {
                case 1:
                    totalCompletion.setText("25");
                    break;
                case 2:
                    totalCompletion.setText("50");
                    break;
                case 3:
                    totalCompletion.setText("75");
                    break;
                default:
                    totalCompletion.setText("100");
                    break;
            }

            adapter.notifyDataSetChanged();

        }
    }


    /**
     * Handles NewestTrainingData by rerunning newestData, which rereads storage for the level
     * saved at that moment.
     */
    public class LocalReceiver2 extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent intent) {

            newestData();
        }
    }
}
