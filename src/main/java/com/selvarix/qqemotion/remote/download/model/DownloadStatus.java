package com.selvarix.qqemotion.remote.download.model;

/**
 * State of a package download, stored as its number in download_progress.status. A download
 * starts by fetching its archive URL, waits, runs, and ends completed or failed.
 */
public enum DownloadStatus {
    gettingUrl(0),
    running(1),
    waitting(2),
    failed(3),
    completed(4);

    private final int status;

    DownloadStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
