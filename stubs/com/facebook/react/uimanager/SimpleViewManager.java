// Stand-in for React Native (the host; its JS engine and bridge are native and can't run on the JVM).
package com.facebook.react.uimanager;

import android.view.View;

/** A view manager whose views lay out as plain boxes. */
public abstract class SimpleViewManager<T extends View> extends ViewManager<T> {
}
