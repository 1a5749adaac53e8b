/*
 * Serializable holder for one training record: title, time, level, and a list of string-to-string
 * maps with the detailed entries.
 */
package com.seltanix.zalo.kegelexercise.statistics;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class TrainDataModel implements Serializable {

    public void setSpecificData(List<Map<String, String>> specificData) {
        this.specificData = specificData;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Stays null until setSpecificData is called, and the getter hands back this same list, so
     * callers that change it change the model.
     */
    private List<Map<String, String>> specificData;
    private String level;
    private String time;
    private String title;

    public List<Map<String, String>> getSpecificData() {
        return specificData;
    }

    public String getLevel() {
        return level;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }
}
