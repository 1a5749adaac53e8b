/*
 * Saves lists as Gson JSON strings under a tag in a named private SharedPreferences file and reads
 * them back. One editor, created in the constructor, is reused for every write.
 */
package com.seltanix.zalo.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ListDataSave {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    
    public ListDataSave(Context mContext, String preferenceName) {
        preferences = mContext.getSharedPreferences(preferenceName,
                Context.MODE_PRIVATE);
        editor = preferences.edit();
    }
    
    // 保存List
    public <T> void setDataList(String tag, List<T> datalist) {
        // A null list is ignored, so whatever was stored under the tag stays.
        if (null == datalist)
            return;
        
        Gson gson = new Gson();
        String strJson = gson.toJson(datalist);
        editor.putString(tag, strJson);
        // commit writes to disk before returning, on the calling thread.
        editor.commit();
    }
    
    // 获取List
    @SuppressWarnings("unchecked")
    public <T> List<T> getDataList(String tag) {
        List<T> datalist = new ArrayList<T>();
        String strJson = preferences.getString(tag, null);
        // A tag never written gives a new empty list, not null.
        if (null == strJson) {
            return datalist;
        }
        Gson gson = new Gson();
        // Replaces the empty list above with the parsed JSON array.
        datalist = gson.fromJson(strJson, new TypeToken<List<T>>() {
        }.getType());
        return datalist;
        
    }
}
