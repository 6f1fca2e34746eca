/*
 * Loads the top skin for MainPageTopSkin in three steps. onPreExecute, on the UI thread, shows the
 * saved skin file, or the default drawable when no name is saved or the file is gone.
 * downloadSkin, in the background, asks the server for the selected skin name. When that name is
 * new and resolves inside the cache directory, it downloads the file to the temp path, renames it,
 * saves the name and returns its Uri. onPostExecute then displays that Uri with FinalBitmap.
 */
package com.selvarix.qqemotion.android.main.fragment;

import android.net.Uri;
import android.os.AsyncTask;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.d.net.AccountServiceProvider;
import com.selvarix.qqemotion.util.FileDownloader;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

class SkinDownloadTask extends AsyncTask<Void, Void, Uri> {
    /**
     * The owning fragment, used for its activity, file paths, saved skin name and image view.
     */
    final MainPageTopSkin skin;

    SkinDownloadTask(MainPageTopSkin skin) {
        this.skin = skin;
    }

    @Override
    protected Uri doInBackground(Void... params) {
        return downloadSkin(params);
    }

    /**
     * Every exception is caught and printed, so a failure ends the same way as "no new skin": with
     * a null Uri.
     */
    protected Uri downloadSkin(Void... params) {
        Uri uri = null;
        try {
            String jsonString = AccountServiceProvider.getInstance().get(skin.getActivity(), "http://mobile.appserver.example/skin");
            JSONObject object = new JSONObject(jsonString);
            if (object.getBoolean("rt")) {
                String seletecdSkinName = object.getString("url");

                // Both checks must pass, because the name from the server becomes both the URL
                // suffix and the local file name.
                if (skin.isNewSkin(seletecdSkinName) && isInSkinDirectory(seletecdSkinName)) {

                    final String skinDownloadUrl = "http://pic.appserver.example/" + seletecdSkinName;
                    FileDownloader.download(skinDownloadUrl, skin.getTempSkinFile(seletecdSkinName));
                    skin.commitSkin(seletecdSkinName);

                    // Saved only after the rename, so a download that throws leaves the old name
                    // in place and the next run tries again.
                    skin.saveSkinName(seletecdSkinName);

                    uri = Uri.fromFile(skin.getSkinFile(seletecdSkinName));
                }
            }
        } catch (JSONException | ConnectTimeoutException e) {
            e.printStackTrace();


        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;
    }

    private boolean isInSkinDirectory(String fileName) throws IOException {
        // The trailing separator stops a sibling such as /cache/dir2 from matching the prefix
        // /cache/dir. Both the final path and the ".tmp" path must resolve under the directory, so
        // a name like "../x.png" is refused.
        String base = skin.getSkinFile("").getCanonicalPath() + File.separator;
        return skin.getSkinFile(fileName).getCanonicalPath().startsWith(base)
                && skin.getTempSkinFile(fileName).getCanonicalPath().startsWith(base);
    }

    @Override protected void onPostExecute(Uri uri) {
        showSkin(uri);
    }

    protected void showSkin(Uri uri) {
        super.onPostExecute(uri);

        // A null Uri means no newer skin was loaded, and the image set in onPreExecute stays.
        if (uri != null) {
            String skinPath = uri.getPath();
            net.tsz.afinal.FinalBitmap finalBitmap = net.tsz.afinal.FinalBitmap.create(skin.getActivity());
            finalBitmap.display(skin.skinView, skinPath);
        }
    }

    @Override protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before the background work, so the saved skin is visible before
        // the network answer comes.
        String oldSkinName = skin.getSkinName();
        //如果之前没有数据
        if (oldSkinName == null) {
            skin.skinView.setImageResource(R.drawable.bg_default);
        } else {   //如果之前有数据

            //如果之前有，而且还存在,直接到显示
            if (skin.getSkinFile(oldSkinName).exists()) {

                skin.skinView.setImageURI(Uri.fromFile(skin.getSkinFile(oldSkinName)));
                //如果之前有，而且删除了，显示默认图片并将skinName还原默认
            } else {
                // Resetting to the fixed name makes isNewSkin false for that name, while any other
                // server name now counts as new and is downloaded again.
                skin.saveSkinName("f67025b139b92f972dbdeed02b43c981.png");

                //显示默认图片
                skin.skinView.setImageResource(R.drawable.bg_default);
            }
        }
    }
}
