package com.selvarix.qqemotion.android.emotion.packagelist;

import android.view.View;
import android.widget.ImageView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.emotion.activities.SendToActivity;
import com.selvarix.qqemotion.android.emotion.fragment.EmotionContentFragment;
import com.selvarix.qqemotion.android.recent.db.RecentEmotDao;
import com.selvarix.qqemotion.android.statistics.service.StatisticSource;
import com.selvarix.qqemotion.db.dao.HePackageDao;
import com.selvarix.qqemotion.services.storage.CacheDirectory;

import java.io.File;

/**
 * Routes clicks from the package list by view id, using the adapter's shared state. Send and save
 * buttons carry the emotion file as their tag, list rows carry their URL, and grid cells carry
 * their EmotionUrl. Send records the file as recent and opens the send screen. Save queues a copy
 * into the image folder. A row tap toggles the selected URL, and a grid tap selects an emotion and
 * opens its preview.
 */
class ItemClickListener implements View.OnClickListener {
    final PackageHeaderAdapterBase adapter;
    ItemClickListener(PackageHeaderAdapterBase adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_send:
                File sendFile = (File)v.getTag();
                // A file not yet downloaded shows the thumb-missing toast and nothing is sent.
                if(!sendFile.exists()){
                    adapter.showToast();
                    return;
                }
                // Recent entries are keyed by file name, so an emotion already listed is not
                // inserted again.
                if (!adapter.recentDao.isExist(sendFile.getName())){
                    adapter.recentDao.insert(new RecentEmotDao.RecentEmotion(sendFile.getName()));
                }
                adapter.context.startActivity(
                        SendToActivity.createEmotionIntent(adapter.context,
                                sendFile.getAbsolutePath(), StatisticSource.emotList));
                break;
            case R.id.btn_save:
                File fromFile = ( File ) v.getTag();
                if ( null == fromFile || !fromFile.exists() ) {
                    adapter.showToast();
                    return;
                }

                // The target folder is created when missing, before the copy is queued.
                File storeDir = CacheDirectory.getDirectory(adapter.context.getString(R.string.string_image_folder));
                if ( !storeDir.exists() )
                    storeDir.mkdirs();

                // The relative path is the separator followed by the file name, for example
                // /abc.gif, and goes to the runnable with the target file.
                String imageRelativePath = File.separatorChar + fromFile.getName();
                File toFile = new File(storeDir, fromFile.getName());
                // The copy runs on EmotionContentFragment's shared executor rather than in the
                // click handler.
                EmotionContentFragment.executor.execute(new SaveToLocalRunnable(this, fromFile, toFile, imageRelativePath));
                break;
            case R.id.item_view:
                String urlClick = (String) v.getTag();
                // Tapping the selected row again clears the selection, and tapping another row
                // moves it there, so at most one row shows its actions.
                if (urlClick != null && urlClick.equals(adapter.selectedUrl)) {
                    adapter.selectedUrl = null;
                } else {
                    adapter.selectedUrl = urlClick;
                }
                // suppressRefresh makes this redraw only toggle action buttons without rebinding
                // images; the ResetRefreshRunnable is posted to the view's queue to run after this
                // click.
                adapter.suppressRefresh = true;
                adapter.notifyDataSetChanged();
                v.post(new ResetRefreshRunnable(this));
                break;
            default:
                // Any other id is taken to be a grid cell whose tag is an EmotionUrl; the redraw
                // marks that cell selected, and the preview gets its URL and the cell's current
                // drawable.
                adapter.selectedEmotion = (HePackageDao.EmotionUrl) v.getTag();
                adapter.notifyDataSetChanged();
                adapter.previewListener.onPreview(adapter.selectedEmotion.emotionUrl, ((ImageView)v).getDrawable());
                break;
        }
    }
}
