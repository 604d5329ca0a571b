package com.facebook.react.modules.core;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/** Stand-in for React Native's DeviceEventManagerModule: events sent from Java to JS listeners. */
public final class DeviceEventManagerModule {

    private DeviceEventManagerModule() {
    }

    /** Stand-in for the JS module native code emits device events through. */
    public interface RCTDeviceEventEmitter {

        void emit(String eventName, @Nullable Object data);
    }

    /** The emitter of a React context: keeps each event, in order, as JS receives it. */
    public static final class EventLog implements RCTDeviceEventEmitter {

        private final List<Pair<String, Object>> mEvents = new ArrayList<>();

        @Override
        public synchronized void emit(String eventName, @Nullable Object data) {
            mEvents.add(Pair.create(eventName, data));
        }

        public synchronized List<Pair<String, Object>> getEvents() {
            return new ArrayList<>(mEvents);
        }
    }
}
