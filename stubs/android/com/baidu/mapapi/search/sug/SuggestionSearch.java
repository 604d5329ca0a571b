package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Baidu's SuggestionSearch (suggestions come from Baidu's servers): answers with the
 * places of a small list of Beijing places whose names contain the keyword.
 */
public class SuggestionSearch {

    private static final String[] NAMES = {"天安门广场", "故宫博物院", "国家图书馆", "首都图书馆", "北京大学", "清华大学",
            "北京站", "北京西站", "王府井大街", "颐和园", "天坛公园", "中关村大街"};
    /** Latitude and longitude of each name. */
    private static final double[][] POINTS = {{39.9055, 116.3976}, {39.9163, 116.3972}, {39.9434, 116.3252},
            {39.8672, 116.4699}, {39.9869, 116.3059}, {40.0000, 116.3264}, {39.9029, 116.4272}, {39.8949, 116.3220},
            {39.9139, 116.4109}, {39.9999, 116.2755}, {39.8822, 116.4066}, {39.9834, 116.3160}};

    private OnGetSuggestionResultListener myListener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        myListener = listener;
    }

    public void requestSuggestion(SuggestionSearchOption option) {
        List<SuggestionResult.SuggestionInfo> found = new ArrayList<>();
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].contains(option.keyword)) {
                found.add(new SuggestionResult.SuggestionInfo(NAMES[i], new LatLng(POINTS[i][0], POINTS[i][1])));
            }
        }
        // The listener is called at once, inside requestSuggestion, whereas Baidu's answer arrives
        // later from its servers.
        myListener.onGetSuggestionResult(new SuggestionResult(found.isEmpty() ? null : found));
    }

    public void destroy() {
        myListener = null;
    }
}
