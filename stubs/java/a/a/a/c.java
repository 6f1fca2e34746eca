// Stand-in for EventBus 2.x under its obfuscated name a.a.a.c: every call is handed on to
// de.greenrobot.event.EventBus.getDefault() (the real EventBus 2.4.0), so this name and
// de.greenrobot.event.EventBus are one bus.
package a.a.a;

import de.greenrobot.event.EventBus;

public final class c {

    private static final c INSTANCE = new c();

    private c() {
    }

    /** EventBus.getDefault() */
    public static c a() {
        return INSTANCE;
    }

    /** register(subscriber) */
    public void a(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    /** unregister(subscriber) */
    public void b(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    /** post(event) */
    public void c(Object event) {
        EventBus.getDefault().post(event);
    }
}
