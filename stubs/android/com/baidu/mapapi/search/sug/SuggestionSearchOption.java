package com.baidu.mapapi.search.sug;

/** Stand-in for Baidu's SuggestionSearchOption: what to suggest places for. */
public class SuggestionSearchOption {

    String keyword;

    public SuggestionSearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    /** For Baidu the city is a hint, not a limit; the stand-in's places all lie in one city. */
    public SuggestionSearchOption city(String city) {
        return this;
    }
}
