package com.selvarix.qqemotion.cls.activities;

import de.greenrobot.event.EventBus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.selvarix.qqemotion.android.framework.actionbar.ActionBarHelper;
import com.selvarix.qqemotion.android.common.activity.SingleFragmentActivity;
import com.selvarix.qqemotion.cls.fragments.ClsDetailFragment;
import com.selvarix.qqemotion.cls.model.ClsInfo;

public class ClsDetailActivity extends SingleFragmentActivity {

    //获取详情要传入类名
    private static final String PARA_CLS_NAME = "clsName";

    //获取详情要传入clsId
    private static final String PARA_CLS_ID = "clsId";

    private Fragment fragment;

    @Override
    protected Fragment createFragment() {
        fragment = new ClsDetailFragment();
        return fragment;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Not in onCreate: the fragment is added there but only attached (registered on the bus)
        // and given its list in onStart, which runs before this.
        loadFromIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadFromIntent(intent);
    }

    private void loadFromIntent(Intent intent) {
        //获取传入的数据
        String title = intent.getStringExtra(PARA_CLS_NAME);
        ActionBarHelper.setupCustomActionBar(getSupportActionBar(), title, new ClsDetailBackListener(this));


        int clsId = intent.getIntExtra(PARA_CLS_ID, -1);
        ClsInfo clsInfo = new ClsInfo(title);
        loadClsDetail(clsId, clsInfo);

    }

    private void loadClsDetail(int id, ClsInfo clsInfo) {
        EventBus.getDefault().post(clsInfo);
        Handler handler = new Handler();
        new Thread(new ClsDetailLoader(this, handler, id, clsInfo)).start();
    }

    /**
     * Create an intent to launch the clsDetailActivity
     *
     * @param context The current context
     * @param name    the class name
     * @param id      the class id
     * @return The created intent.
     */
    public static Intent createIntent(final Context context, String name, int id) {
        Intent intent = new Intent(context.getApplicationContext(), ClsDetailActivity.class);

        intent.putExtra(PARA_CLS_NAME, name);
        intent.putExtra(PARA_CLS_ID, id);

        return intent;
    }
}
