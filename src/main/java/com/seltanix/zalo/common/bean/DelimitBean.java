/*
 * List entry holding a time string, a title and a list of integers, indexed by the
 * BaseIndexPinyinBean base class through its title; setters return this for chaining.
 */
package com.seltanix.zalo.common.bean;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import java.util.List;

public class DelimitBean extends BaseIndexPinyinBean {
    private String time;
    private String title;
    private List<Integer> data;

    public DelimitBean() {
    }

    /**
     * Parameters arrive as time, title, data; the list is stored as given, so later changes by the
     * caller show through getData.
     */
    public DelimitBean(String time, String title, List<Integer> data) {
        this.title = title;
        this.time = time;
        this.data = data;
    }

    public String getTitle() {

        return title;
    }

    public List<Integer> getData() {
        return data;
    }

    public String getTime() {
        return time;
    }

    public DelimitBean setTitle(String title) {
        this.title = title;
        return this;
    }

    public DelimitBean setData(List<Integer> data) {
        this.data = data;
        return this;
    }

    public DelimitBean setTime(String time) {
        this.time = time;
        return this;
    }

    @Override
    public String getTarget() {
        // A null title is returned as is.
        return title;
    }
}
