package org.geometerplus.zlibrary.core.options;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for FBReader's ZLIntegerRangeOption: a reader setting kept within its range. */
public class ZLIntegerRangeOption {

    private static final Map<String, Integer> ourValues = new HashMap<>();

    private final String myKey;
    private final int myMin;
    private final int myMax;

    public ZLIntegerRangeOption(String group, String optionName, int minValue, int maxValue, int defaultValue) {
        myKey = group + ':' + optionName;
        myMin = minValue;
        myMax = maxValue;
        synchronized (ourValues) {
            if (!ourValues.containsKey(myKey)) {
                ourValues.put(myKey, defaultValue);
            }
        }
    }

    public void setValue(int value) {
        synchronized (ourValues) {
            ourValues.put(myKey, Math.max(myMin, Math.min(myMax, value)));
        }
    }
}
