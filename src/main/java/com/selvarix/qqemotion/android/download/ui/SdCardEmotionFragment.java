/*
 * Page of emotion files stored in the cache directory. loadData lists the file names, maps each
 * one to its File in fileMap, and shows them in a DownloadedEmotionAdapter with a count footer.
 * Taps go through ItemClickListener, which previews a file via startDownload or queues a deletion
 * on the single-thread executor; the result of a deletion reaches RemoveEmotionHandler through
 * handler. refresh redraws the list after such changes.
 */
package com.selvarix.qqemotion.android.download.ui;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.base.EmotionDownloadFragment;
import com.selvarix.qqemotion.android.statistics.service.StatisticSource;
import com.selvarix.qqemotion.services.storage.CacheDirectory;
import com.selvarix.qqemotion.util.FileDownloader;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SdCardEmotionFragment extends EmotionDownloadFragment {


    /**
     * Keys are the names from getEmotionFiles, and values are the matching Files under
     * CacheDirectory; icon tags are looked up here.
     */
    Map<String, File> fileMap = new HashMap<>();

    /**
     * Stays null when the SD card is unavailable; otherwise it is the same list the adapter
     * displays.
     */
    List<String> files;

    ProgressDialog progressDialog;

    ExecutorService executor = Executors.newSingleThreadExecutor();
    Handler handler = new RemoveEmotionHandler(this);


    private View.OnClickListener clickListener = new ItemClickListener(this);

    @Override
    public void startDownload(String path, Drawable drawable) {
        // The drawable is shown first; if showFile throws for any reason, including a name missing
        // from fileMap, the view is cleared.
        emotionView.showDrawable(drawable);

        try {
            emotionView.showFile("", fileMap.get(path));
        } catch (Exception e) {
            e.printStackTrace();
            emotionView.clear();
        }
    }

    @Override
    protected StatisticSource getStatisticSource() {
        return StatisticSource.download;
    }

    @Override
    public void loadData() {

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.deleting_emotions));
            progressDialog.setCancelable(false);
        }

        // finish does not end this method, so files can still be null below, which is why the
        // footer count checks for null.
        if (!FileDownloader.isSdCardAvailable()) {
            Toast.makeText(context, "SD卡不存在", Toast.LENGTH_SHORT).show();
            getActivity().finish();
        } else {
            files = FileDownloader.getEmotionFiles();
            for (String s : files) {
                File file = new File(CacheDirectory.getDirectory(), s);
                // The map is never cleared, so a repeated load overwrites entries with the same
                // name and keeps the others.
                fileMap.put(s, file);
            }
        }

        footerText.setText(getString(R.string.downloaded_emotion_count, files == null ? 0 : files.size()));

        adapter = new DownloadedEmotionAdapter(this, getActivity(), files, clickListener, finalCore, false);

        listView.addFooterView(footerView);
        listView.setAdapter(adapter);

        progressBar.setVisibility(View.GONE);
        contentContainer.setVisibility(View.VISIBLE);

    }

    /**
     * Redraws the list (and, through the adapter, its count) after the files or the edit mode
     * changed.
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown lets queued deletions finish but accepts no new tasks.
        executor.shutdown();
    }
}
