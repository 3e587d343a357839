/*
 * Reads the saved search history from private shared preferences, where it is stored as one
 * comma-joined string, and returns it as a mutable list.
 */
package com.selravik.commonlib.utils.HistorySearch;

import android.content.Context;
import android.content.SharedPreferences;

import com.selravik.commonlib.BaseApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SpSearchUtils {

    public static List<String> getSearchHistory() {
        SharedPreferences sharedPreferences = BaseApplication.instance.getSharedPreferences("superService_search", Context.MODE_PRIVATE);
        String searchListString = sharedPreferences.getString("search_history", "");
        List<String> searchList = new ArrayList<>(Arrays.asList(searchListString.split(",")));
        // Splitting an empty string yields a single empty element, so an unset history returns an
        // empty list rather than [""]; a stored "a,b" gives [a, b].
        if(searchList.size() == 1 && searchList.get(0).equals("")){
            searchList.clear();
        }
        return searchList;
    }

}
