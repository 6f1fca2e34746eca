/*
 * Installs the prebuilt search dictionary and refreshes the hot words. installDictionary copies
 * search_dictionary.db from assets into the app's database directory, opens it as
 * SearchDictionaryHelper.database and marks "updateDic" in UpdateTimer. run calls
 * installDictionary first and then reloadDictionary, which caches hot words from the same assets.
 */
package com.selvarix.qqemotion.framework.startup;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;

import com.selvarix.qqemotion.android.app.SearchDictionaryHelper;
import com.selvarix.qqemotion.android.framework.text.update.UpdateTimer;
import com.selvarix.qqemotion.android.search.service.HotWordsStore;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拷贝assets中已经做好的词典
 */
public class SearchDictionaryInstaller implements StartupTask {
    /**
     * 将assets中的search_dictionary.db复制到应用的数据库目录中
     */
    public static void installDictionary(Context context, AssetManager assetManager){
        OutputStream os = null;
        InputStream is = null;
        try {
            int numRead = 0;
            is = new BufferedInputStream(assetManager.open("search_dictionary.db"));
            // FileOutputStream replaces any file already at that database path.
            os = new FileOutputStream(context.getDatabasePath("search_dictionary.db"));
            byte[] buf = new byte[1024];
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream. With a
            // non-empty buffer, read never returns 0, so the loop stops only at the end.
            while (true){
                numRead = is.read(buf);
                if (numRead>0){
                    os.write(buf, 0 ,numRead);
                }else {
                    break;
                }
            }
            // The database is opened only after the whole file has been copied. An IOException
            // during the copy skips both this open and markUpdated.
            SearchDictionaryHelper.database = new SearchDictionaryHelper(context).getWritableDatabase();
            UpdateTimer.markUpdated(context, "updateDic");
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            // Each close has its own try, so a failure closing the output still lets the input be
            // closed.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void reloadDictionary(Context context, AssetManager assets) {
        HotWordsStore.cacheHotWordsFromAssets(context, assets);
    }

    @Override
    public void run(final Activity activity) {
        AssetManager assets = activity.getAssets();

        installDictionary(activity, assets);

        reloadDictionary(activity, assets);
    }
}
