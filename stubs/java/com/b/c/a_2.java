// Stand-in for NineOldAndroids' ViewHelper under its obfuscated name com.b.c.a_2: hands on to
// com.nineoldandroids.view.ViewHelper.
package com.b.c;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public final class a_2 {

    private a_2() {
    }

    /** setAlpha */
    public static void a(View view, float value) {
        ViewHelper.setAlpha(view, value);
    }

    /** setPivotX */
    public static void b(View view, float value) {
        ViewHelper.setPivotX(view, value);
    }

    /** setPivotY */
    public static void c(View view, float value) {
        ViewHelper.setPivotY(view, value);
    }

    /** setRotation */
    public static void d(View view, float value) {
        ViewHelper.setRotation(view, value);
    }

    /** setRotationX */
    public static void e(View view, float value) {
        ViewHelper.setRotationX(view, value);
    }

    /** setRotationY */
    public static void f(View view, float value) {
        ViewHelper.setRotationY(view, value);
    }

    /** setScaleX */
    public static void g(View view, float value) {
        ViewHelper.setScaleX(view, value);
    }

    /** setScaleY */
    public static void h(View view, float value) {
        ViewHelper.setScaleY(view, value);
    }

    /** setTranslationX */
    public static void i(View view, float value) {
        ViewHelper.setTranslationX(view, value);
    }

    /** setTranslationY */
    public static void j(View view, float value) {
        ViewHelper.setTranslationY(view, value);
    }
}
