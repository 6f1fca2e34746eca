package com.selvarix.qqemotion.android.bbs.model;

/**
 * One local picture in the picker: its file path and whether it is checked.
 */
public class BbsPost {
    private final String path;
    private boolean checked;

    public BbsPost(String path, boolean checked) {
        this.path = path;
        this.checked = checked;
    }

    public String getPath() {
        return path;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
