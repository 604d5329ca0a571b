package com.baidu.mapapi.search.sug;

/** Stand-in for Baidu's OnGetSuggestionResultListener: receives the answer to a suggestion request. */
public interface OnGetSuggestionResultListener {

    void onGetSuggestionResult(SuggestionResult result);
}
