// Stand-in for React Native (the host; its JS engine and bridge are native and can't run on the JVM).
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/** A JS array as a plain Java list: numbers, booleans, strings, null, JavaOnlyMap and JavaOnlyArray. */
public class JavaOnlyArray implements WritableArray {
    private final List<Object> mBackingList = new ArrayList<>();

    @Override
    public int size() {
        return mBackingList.size();
    }

    @Override
    public boolean getBoolean(int index) {
        return (Boolean) mBackingList.get(index);
    }

    @Override
    public double getDouble(int index) {
        return ((Number) mBackingList.get(index)).doubleValue();
    }

    @Override
    public int getInt(int index) {
        return ReadableType.toInt(mBackingList.get(index));
    }

    @Override
    public String getString(int index) {
        return (String) mBackingList.get(index);
    }

    @Override
    public ReadableMap getMap(int index) {
        return (ReadableMap) mBackingList.get(index);
    }

    @Override
    public ReadableType getType(int index) {
        return ReadableType.of(mBackingList.get(index));
    }

    @Override
    public ArrayList<Object> toArrayList() {
        // This stub turns nested maps and arrays into a HashMap or ArrayList on each level. React
        // Native's JavaOnlyArray returns a shallow copy that keeps them as ReadableMap and
        // ReadableArray objects.
        ArrayList<Object> list = new ArrayList<>();
        for (Object v : mBackingList) {
            if (v instanceof ReadableMap) v = ((ReadableMap) v).toHashMap();
            if (v instanceof ReadableArray) v = ((ReadableArray) v).toArrayList();
            list.add(v);
        }
        return list;
    }

    @Override
    public void pushNull() {
        mBackingList.add(null);
    }

    @Override
    public void pushBoolean(boolean value) {
        mBackingList.add(value);
    }

    @Override
    public void pushDouble(double value) {
        mBackingList.add(value);
    }

    @Override
    public void pushString(String value) {
        mBackingList.add(value);
    }

    @Override
    public void pushArray(ReadableArray value) {
        mBackingList.add(value);
    }

    @Override
    public void pushMap(ReadableMap value) {
        mBackingList.add(value);
    }

    @Override
    public String toString() {
        return mBackingList.toString();
    }
}
