// Stand-in for React Native (the host; its JS engine and bridge are native and can't run on the JVM).
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/** Creates a kind of native view for JS and applies its props through the @ReactProp setters. */
public abstract class ViewManager<T extends View> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public T createView(ThemedReactContext reactContext) {
        return createViewInstance(reactContext);
    }

    /** Called after each batch of props has been applied. */
    protected void onAfterUpdateTransaction(T view) {
    }

    /**
     * Applies each prop as React Native does: a number to an int or float setter, null as
     * the setter's declared default (or null for an object type); then onAfterUpdateTransaction.
     */
    public void updateProperties(T view, ReadableMap props) {
        Map<String, Method> setters = new HashMap<>();
        for (Method method : getClass().getMethods()) {
            ReactProp prop = method.getAnnotation(ReactProp.class);
            if (prop != null) setters.put(prop.name(), method);
        }
        for (String name : props.toHashMap().keySet()) {
            Method setter = setters.get(name);
            if (setter == null) continue;
            ReactProp prop = setter.getAnnotation(ReactProp.class);
            boolean isNull = props.isNull(name);
            Class<?> type = setter.getParameterTypes()[1];
            Object value;
            if (type == boolean.class) value = isNull ? prop.defaultBoolean() : props.getBoolean(name);
            else if (type == int.class) value = isNull ? prop.defaultInt() : (int) props.getDouble(name);
            else if (type == float.class) value = isNull ? prop.defaultFloat() : (float) props.getDouble(name);
            else if (isNull) value = null;
            else if (type == String.class) value = props.getString(name);
            else if (type == ReadableMap.class) value = props.getMap(name);
            else if (type == ReadableArray.class) value = props.getArray(name);
            else throw new IllegalArgumentException("Unsupported prop type of " + name + ": " + type);
            try {
                setter.invoke(this, view, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException("Error while updating prop " + name, e.getCause());
            }
        }
        onAfterUpdateTransaction(view);
    }
}
