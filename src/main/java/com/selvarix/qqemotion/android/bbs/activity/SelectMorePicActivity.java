/*
 * Hosts a SelectMorePicFragment for choosing images and drives the confirm button in the custom
 * action bar from the fragment's SelectionCallback: onCheckChanged enables or disables it and
 * onCountChanged swaps its background. The img_list string list from the launching intent is
 * passed on as the fragment's arguments. The back key checks the fragment's picker state before
 * any default handling.
 */
package com.selvarix.qqemotion.android.bbs.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.widget.Button;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.bbs.forum.SelectMorePicFragment;
import com.selvarix.qqemotion.android.bbs.forum.SelectionCallback;
import com.selvarix.qqemotion.android.common.activity.SingleFragmentActivity;

public class SelectMorePicActivity extends SingleFragmentActivity implements SelectionCallback {

    private Button confirmButton;
    /**
     * Kept from createFragment so that onCreate and onKeyDown reach the same instance; onCreate
     * dereferences it after super.onCreate, so it must be assigned by then.
     */
    SelectMorePicFragment picFragment;

    @Override protected Fragment createFragment() {
        picFragment = new SelectMorePicFragment();
        return picFragment;
    }

    @Override
    public void onCountChanged(int packetResid) {
        confirmButton.setBackgroundResource(packetResid);
    }

    @Override public void onCheckChanged(boolean checked) {
        confirmButton.setEnabled(checked);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setup action bar
        final ActionBar bar = getSupportActionBar();
        bar.setDisplayShowCustomEnabled(true);
        bar.setDisplayShowHomeEnabled(false);
        bar.setCustomView(R.layout.actionbar_select_more_pic);

        // 返回键
        bar.getCustomView().findViewById(R.id.home).setOnClickListener(new SelectMorePicHomeClickListener(this));

        // 确认键
        confirmButton = (Button) bar.getCustomView().findViewById(R.id.action_ok);
        confirmButton.setOnClickListener(new ConfirmPicClickListener(this));

        // 传递参数

        final Bundle intentArg = new Bundle();
        // img_list is passed on unchanged; if the intent lacks it, the argument value is null.
        intentArg.putStringArrayList("img_list", getIntent().getStringArrayListExtra("img_list"));
        picFragment.setArguments(intentArg);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = false;
        if (!picFragment.isPickerOpen()) {
            picFragment.closePicker();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
