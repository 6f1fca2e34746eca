/*
 * Handles the two clickable parts of a package row, both tagged with that row's PackageInfo. The
 * delete icon shows the dialog and queues a DeletePackageTask. The row itself opens
 * PackageEmotionActivity over all listed aids, starting at the tapped package.
 */
package com.selvarix.qqemotion.android.download.ui;

import android.view.View;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.emotion.activities.PackageEmotionActivity;
import com.selvarix.qqemotion.db.dao.HePackageDao;

class PackageClickListener implements View.OnClickListener {
    final PackageDownloadFragment fragment;

    PackageClickListener(PackageDownloadFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // delete button of a package item
            case R.id.item_package_listview_select_icon:
                HePackageDao.PackageInfo info = (HePackageDao.PackageInfo) v.getTag();
                fragment.progressDialog.show();
                fragment.executor.execute(new DeletePackageTask(this, info));
                break;
            case R.id.item_package_list_view_layout:

                // A linear search finds the tapped aid in the array; for example, aids {7, 3, 9}
                // and aid 9 give index 2.
                int aid = ((HePackageDao.PackageInfo) v.getTag()).aid;
                int index;
                for (index = 0; index < fragment.aids.length; index++) {
                    if (fragment.aids[index] == aid) {
                        break;
                    }
                }
                // not found: start at the first package
                if (index >= fragment.aids.length) {
                    index = 0;
                }
                PackageEmotionActivity.startWithIds(fragment.getActivity(), fragment.aids, index);
                break;
        }
    }
}
