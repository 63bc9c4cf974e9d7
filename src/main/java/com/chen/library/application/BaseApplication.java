/*
 * Application base that keeps a static reference to the running instance from onCreate on. It also
 * hands the process-wide default EventBus to activities and fragments, registering them only when
 * they declare subscriber methods.
 */
package com.chen.library.application;

import android.app.Application;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * BaseApplication:应用基类,保存实例并提供事件总线
 */
public class BaseApplication extends Application {

    /**
     * Null until onCreate has run.
     */
    private static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static EventBus getEventBus() {
        return EventBus.getDefault();
    }

    /**
     * Registers the subscriber only when its class or a superclass declares an @Subscribe method:
     * EventBus throws for a class without one.
     */
    public static void registerEventBus(Object subscriber) {
        // Walks from the object's own class up through its superclasses and stops at the first
        // class in an android. package, so framework classes are not scanned. A subscriber method
        // in a subclass or in an app base class both count.
        for (Class<?> c = subscriber.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    // The isRegistered check lets the same object be passed twice without EventBus
                    // throwing on a double registration.
                    if (!getEventBus().isRegistered(subscriber)) {
                        getEventBus().register(subscriber);
                    }
                    // One annotated method is enough, so the scan stops at the first one found.
                    return;
                }
            }
        }
    }

    public static void unregisterEventBus(Object subscriber) {
        // Skipped for objects that were never registered, so objects without subscriber methods
        // can call this freely.
        if (getEventBus().isRegistered(subscriber)) {
            getEventBus().unregister(subscriber);
        }
    }

    /**
     * 登录失效(true)或主动退出(false)时调用,由应用清除登录并回到登录页
     */
    public void reLoginByException(boolean byException) {
    }
}
