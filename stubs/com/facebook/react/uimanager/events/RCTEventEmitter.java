// Stand-in for React Native (the host; its JS engine and bridge are native and can't run on the JVM).
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.WritableMap;

/** Sends an event to the JS component of the view whose id is targetTag. */
public interface RCTEventEmitter extends JavaScriptModule {
    void receiveEvent(int targetTag, String eventName, WritableMap event);
}
