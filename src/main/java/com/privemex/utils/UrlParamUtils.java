package com.privemex.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the query parameters of a URL.
 */
public class UrlParamUtils {

    /**
     * The decoded key=value pairs after the first "?", in order; empty when there is no query.
     */
    public List<Param> getUrlParams(String url) {
        List<Param> params = new ArrayList<>();
        int start = url.indexOf('?');
        if (start < 0) {
            return params;
        }
        for (String pair : url.substring(start + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.add(new Param(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1))));
            }
        }
        return params;
    }

    /**
     * The value of the first parameter named key, or null.
     */
    public String get(List<Param> params, String key) {
        for (Param param : params) {
            if (param.getKey().equals(key)) {
                return param.getValue();
            }
        }
        return null;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Param {
        private final String key;
        private final String value;

        Param(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
