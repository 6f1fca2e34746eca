/*
 * Base activity that hosts one fragment, supplied by the subclass through createFragment, in the
 * container of a shared layout.
 */
package com.selvarix.qqemotion.android.common.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.base.BaseActivity;

public abstract class SingleFragmentActivity extends BaseActivity {

    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        final FragmentManager fm = getSupportFragmentManager();
        // After a configuration change the fragment manager restores the earlier fragment, so a
        // new one is created only when none is found, avoiding a duplicate.
        Fragment fragment = fm.findFragmentById(R.id.container);

        if (fragment == null) {
            fragment = createFragment();
            // A null from createFragment leaves the container empty.
            if (fragment != null) {
                fm.beginTransaction().add(R.id.container, fragment).commit();
            }
        }
    }
}
