package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/** Stand-in for Baidu's SuggestionResult: the places suggested for a keyword. */
public class SuggestionResult {

    private final List<SuggestionInfo> mySuggestions;

    SuggestionResult(List<SuggestionInfo> suggestions) {
        mySuggestions = suggestions;
    }

    /** Null when nothing was found, as with Baidu. */
    public List<SuggestionInfo> getAllSuggestions() {
        return mySuggestions;
    }

    /** One suggested place: its name and point. */
    public static class SuggestionInfo {

        public String key;
        public LatLng pt;

        SuggestionInfo(String key, LatLng pt) {
            this.key = key;
            this.pt = pt;
        }
    }
}
