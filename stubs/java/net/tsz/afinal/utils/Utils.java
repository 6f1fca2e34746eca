// Stand-in for afinal's disk-cache directory helper net.tsz.afinal.utils.Utils:
// getDiskCacheDir(context, name) is the directory FinalBitmap keeps its downloaded images in ("" gives
// the image cache directory itself); it is created when missing.
package net.tsz.afinal.utils;

import android.content.Context;

import java.io.File;

public final class Utils {

    private Utils() {
    }

    public static File getDiskCacheDir(Context context, String uniqueName) {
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
