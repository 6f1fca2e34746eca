/*
 * Hosts RecentFragment under the "recent" title and adds one always-shown action item that toggles
 * editing. Each tap flips the flag, passes it to the fragment through setEnabled, and invalidates
 * the menu so that onCreateOptionsMenu runs again and relabels the item.
 */
package com.selvarix.qqemotion.android.recent.activity;

import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.common.activity.SingleFragmentActivity;
import com.selvarix.qqemotion.android.recent.fragment.RecentFragment;

/**
 * Hosts RecentFragment. The action bar's edit item switches the grid's remove buttons on and off.
 */
public class RecentActivity extends SingleFragmentActivity {

    private static final int MENU_EDIT = Menu.FIRST;

    /*是否处于编辑模式*/
    private boolean editing;

    @Override
    protected Fragment createFragment() {
        return new RecentFragment();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.recent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The label follows the flag: "edit" while not editing, "done" while editing.
        MenuItem item = menu.add(Menu.NONE, MENU_EDIT, Menu.NONE, editing ? R.string.recent_edit_done : R.string.recent_edit);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_EDIT) {
            editing = !editing;
            ((RecentFragment) getSupportFragmentManager().findFragmentById(R.id.container)).setEnabled(editing);
            // Without this the item would keep its old label after the toggle.
            supportInvalidateOptionsMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
