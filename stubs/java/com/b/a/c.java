// Stand-in for NineOldAndroids' AnimatorListenerAdapter under its obfuscated name com.b.a.c:
// empty implementations of every com.b.a.b callback.
package com.b.a;

public abstract class c implements b {

    @Override
    public void a(a_2 animation) {
    }

    @Override
    public void b(a_2 animation) {
    }

    @Override
    public void c(a_2 animation) {
    }

    @Override
    public void d(a_2 animation) {
    }
}
