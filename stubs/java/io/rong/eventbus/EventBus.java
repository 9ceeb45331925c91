/*
 * Stand-in for RongCloud's io.rong.eventbus.EventBus: every call is handed on to greenrobot's
 * EventBus 2.4.0 (de.greenrobot.event.EventBus, on the class path), which does the work:
 * subscribers are found by their public onEvent / onEventMainThread / onEventBackgroundThread /
 * onEventAsync methods, and each posted event reaches the methods whose parameter type matches.
 */
package io.rong.eventbus;

public class EventBus {

    private static volatile EventBus defaultInstance;

    private final de.greenrobot.event.EventBus bus;

    private EventBus(de.greenrobot.event.EventBus bus) {
        this.bus = bus;
    }

    /** The process-wide bus. */
    public static EventBus getDefault() {
        if (defaultInstance == null) {
            synchronized (EventBus.class) {
                if (defaultInstance == null) {
                    // This wraps greenrobot's own default bus, so this class and direct greenrobot
                    // users share one bus, unlike RongCloud's separately packaged copy, which
                    // keeps its own default instance.
                    defaultInstance = new EventBus(de.greenrobot.event.EventBus.getDefault());
                }
            }
        }
        return defaultInstance;
    }

    public void register(Object subscriber) {
        bus.register(subscriber);
    }

    /** Registers, and delivers at once the latest sticky event of each type it subscribes to. */
    public void registerSticky(Object subscriber) {
        bus.registerSticky(subscriber);
    }

    public boolean isRegistered(Object subscriber) {
        return bus.isRegistered(subscriber);
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public void post(Object event) {
        bus.post(event);
    }

    /** Posts, and keeps the event as the latest of its type for later sticky registrations. */
    public void postSticky(Object event) {
        bus.postSticky(event);
    }

    public void removeAllStickyEvents() {
        bus.removeAllStickyEvents();
    }
}
