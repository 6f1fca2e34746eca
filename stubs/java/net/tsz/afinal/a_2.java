// Stand-in for afinal's FinalBitmap under its obfuscated name net.tsz.afinal.a_2: the same loader
// as net.tsz.afinal.FinalBitmap (this name extends it). The static field a is the shared loader
// that FinalBitmap.create and a_2.a(context) hand out; b(context) makes a fresh one.
package net.tsz.afinal;

import android.content.Context;

public class a_2 extends FinalBitmap {

    /** The shared loader. */
    public static a_2 a;

    protected a_2(Context context) {
        super(context);
    }

    /** The shared loader, made on first use. */
    public static synchronized a_2 a(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (a == null || a.context != app) {
            a = new a_2(context);
        }
        return a;
    }

    /** A new loader for the context. */
    public static a_2 b(Context context) {
        return new a_2(context);
    }

    /**
     * Loading for the screen's views waits while it is not visible and goes on when it is again;
     * other screens' views load meanwhile.
     */
    public static void a(Context context, boolean visible) {
        a(context).pauseScreen(context, !visible);
    }
}
