// Stand-in for React Native (the host; its JS engine and bridge are native and can't run on the JVM).
package com.facebook.react.bridge;

/** The JS promise that a module method settles. */
public interface Promise {
    void resolve(Object value);

    void reject(Throwable throwable);
}
