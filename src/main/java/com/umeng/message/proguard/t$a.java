/*
 * Wraps a map entry whose value is a t. getKey passes through, and getValue unwraps by calling a()
 * on that value, keeping null as null. setValue accepts only a y, hands it to the stored value's
 * a(y) and returns that result; any other argument throws IllegalArgumentException.
 */
package com.umeng.message.proguard;

import java.util.Map;

class t$a implements Map.Entry {
    private Map.Entry a;

    t$a(Map.Entry entry) {
        this.a = entry;
    }

    public t a() {
        return (t) this.a.getValue();
    }

    public Object getKey() {
        return this.a.getKey();
    }

    public Object getValue() {
        t lazyField = (t) this.a.getValue();
        return lazyField == null ? null : lazyField.a();
    }

    public Object setValue(Object obj) {
        if (obj instanceof y) {
            return ((t) this.a.getValue()).a((y) obj);
        }
        throw new IllegalArgumentException(
            "LazyField now only used for MessageSet, and the value of MessageSet must be an instance of MessageLite");
    }
}
