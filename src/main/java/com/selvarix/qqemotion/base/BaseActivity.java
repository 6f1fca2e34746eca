package com.selvarix.qqemotion.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's activities: an AppCompatActivity whose title is getTitleText().
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getTitleText();
        if (title != null) {
            setTitle(title);
        }
    }

    /**
     * The title; null keeps the label from the manifest.
     */
    protected String getTitleText() {
        return null;
    }
}
