package com.selvarix.qqemotion.db.model;

/**
 * One row of download_progress: how far the download of one package has got. status holds a
 * DownloadStatus value and progress a percentage.
 */
public class DownloadProgress {

    private int id;

    private long onlineId;

    private int status;

    private String archiveURL;

    private int progress;

    public void setId(int id) {
        this.id = id;
    }

    public void setOnlineId(long onlineId) {
        this.onlineId = onlineId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setArchiveURL(String archiveURL) {
        this.archiveURL = archiveURL;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
