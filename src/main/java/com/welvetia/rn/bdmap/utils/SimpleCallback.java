package com.welvetia.rn.bdmap.utils;

/**
 * The outcome of an asynchronous step; override the ends you need.
 */
public class SimpleCallback<T> {

    public void onSuccess(T result) {
    }

    public void onError(String error) {
    }
}
