// Stand-in for afinal's disk-cache directory helper under its obfuscated name net.tsz.afinal.d.a_2:
// a(context, name) is the directory FinalBitmap keeps its downloaded images in ("" gives the
// image cache directory itself); it is created when missing.
package net.tsz.afinal.d;

import android.content.Context;

import java.io.File;

public final class a_2 {

    private a_2() {
    }

    public static File a(Context context, String uniqueName) {
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(new File(base, "afinalCache"), uniqueName == null ? "" : uniqueName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
