/*
 * Hosts the detail fragment for one page and tells its caller whether anything on it changed.
 * getStartIntent stores the page id under "pageId"; createFragment reads it back, using -1 when
 * the extra is missing, and passes it to ConcernDetailFragment.
 */
package com.selvarix.qqemotion.android.concern.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.selvarix.qqemotion.android.common.activity.SingleFragmentActivity;
import com.selvarix.qqemotion.android.concern.home.ConcernDetailFragment;
import com.selvarix.qqemotion.android.concern.home.LoadingView;

public class ConcernDetailActivity extends SingleFragmentActivity implements LoadingView{

    /**
     * 标示首页信息是否发生变化
     */
    private boolean changed = false;
    private long pageId;

    public static Intent getStartIntent(Context context,long id){
        final Intent intent = new Intent(context, ConcernDetailActivity.class);
        intent.putExtra("pageId", id);
        return intent;
    }

    @Override
    protected Fragment createFragment() {
        pageId = getIntent().getLongExtra("pageId",-1l);
        return ConcernDetailFragment.newInstance(pageId);
    }

    @Override
    public void refresh() {
        // The flag only goes from false to true, so the RESULT_OK result with notify_change=true
        // is set on the first refresh and later calls leave it as it is.
        if(!changed){
            changed = true;
            final Intent intent = new Intent();
            intent.putExtra("notify_change", changed);
            setResult(RESULT_OK,intent);
        }
    }


    /**
     * 去除ActionBar
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the base activity has finished its own setup before the
        // action bar is hidden.
        getSupportActionBar().hide();
    }
}
