// Stand-in for React Native (the host; its JS engine and bridge are native and can't run on the JVM).
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

/**
 * The context that modules and views run in. Each call that native code makes on a JS module goes
 * to the host's handler (method and arguments), which stands for the JS side.
 */
public class ReactContext extends ContextWrapper {
    private InvocationHandler mJSCallHandler = (proxy, method, args) -> null;
    private Activity mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void setJSCallHandler(InvocationHandler handler) {
        mJSCallHandler = handler;
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                (proxy, method, args) -> mJSCallHandler.invoke(proxy, method, args)));
    }

    /** The host calls this when its activity comes to the front. */
    public void onHostResume(Activity activity) {
        mCurrentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }
}
