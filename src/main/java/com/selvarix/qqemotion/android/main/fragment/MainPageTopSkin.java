/*
 * Shows a skin image at the top of the main page. Each time the view is created, it runs a
 * SkinDownloadTask, which shows the cached skin first and may then fetch a newer one. The fragment
 * gives the task its file locations in the emotion cache directory and the remembered skin name,
 * stored in the "skinFileName" preferences under "skin". A download is written to a ".tmp" file
 * and only gets its final name through commitSkin, after the download call returns.
 */
package com.selvarix.qqemotion.android.main.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.services.storage.CacheDirectory;

import java.io.File;

public class MainPageTopSkin extends Fragment {

    private SkinDownloadTask skinTask;

    /**
     * Package-private so SkinDownloadTask can set its image. It is assigned in onCreateView before
     * the task is executed.
     */
    ImageView skinView;

    /**
     * The first task is created with the fragment instance; an AsyncTask can be executed only once,
     * so a new one is made when the view is created again.
     */
    public MainPageTopSkin() {
        this.skinTask = new SkinDownloadTask(this);
    }


    /**
     * The name from the server is used as a plain file name inside the emotion directory. An empty
     * name yields the directory itself, and isInSkinDirectory relies on that.
     */
    final File getSkinFile(String url) {
        return new File(CacheDirectory.getEmotionDir(getActivity()), url);
    }


    /**
     * Returns null when no skin has been saved yet; onPreExecute treats that as showing the
     * default drawable.
     */
    final String getSkinName() {
        return getActivity().getSharedPreferences("skinFileName",Context.MODE_PRIVATE).getString("skin", null);
    }

    final File getTempSkinFile(String url) {
        return new File(CacheDirectory.getEmotionDir(getActivity()), url + ".tmp");
    }

    /**
     * Called only after FileDownloader.download has returned, so the final name is set in a single
     * rename from name.tmp to name.
     */
    final void commitSkin(String fileName) {
        getTempSkinFile(fileName).renameTo(getSkinFile(fileName));
    }

    /**
     * True only when the name differs both from the fixed default name that onPreExecute stores
     * and from the last saved name. For example, saved "a.png" and server "a.png" gives false, so
     * nothing is downloaded again.
     */
    final boolean isNewSkin(final String seletecdSkinName) {

        return !"f67025b139b92f972dbdeed02b43c981.png".equals(seletecdSkinName) &&
                !seletecdSkinName.equals(getSkinName());
    }

    final void saveSkinName(String skinName){
        getActivity().getSharedPreferences("skinFileName",Context.MODE_PRIVATE)
                .edit()
                .putString("skin", skinName)
                .apply();
    }

    @Nullable
    @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                       @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_page_top_skin, container, false);
        skinView = (ImageView) view.findViewById(R.id.skin_view);
        // Calling execute on a task that has left PENDING throws IllegalStateException. A task
        // left running or finished by an earlier view is therefore replaced before it is started.
        if (skinTask.getStatus() != AsyncTask.Status.PENDING) skinTask = new SkinDownloadTask(this);
        skinTask.execute();
        return view;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Cancels with interrupt whether the task is pending or running; a cancelled AsyncTask
        // gets onCancelled instead of onPostExecute, so it will not set the image later.
        if (skinTask.getStatus() != AsyncTask.Status.FINISHED) skinTask.cancel(true);
    }

}
