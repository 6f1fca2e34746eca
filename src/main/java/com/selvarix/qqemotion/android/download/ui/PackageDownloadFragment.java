/*
 * Page listing downloaded packages. loadData matches each package folder name to a database
 * record, keeps the records found, derives their aids and shows them through a PackageAdapter with
 * a count footer. A deletion runs through PackageClickListener and DeletePackageTask on the
 * executor, then RemovePackageHandler removes the entry, recomputes aids and refreshes the
 * adapter. setEnabled toggles the adapter's edit mode once loadData has created the adapter.
 */
package com.selvarix.qqemotion.android.download.ui;

import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.base.ListPageFragment;
import com.selvarix.qqemotion.android.emotion.packagelist.PackageListAdapter;
import com.selvarix.qqemotion.db.DaoFactory;
import com.selvarix.qqemotion.db.dao.HePackageDao;
import com.selvarix.qqemotion.util.FileDownloader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PackageDownloadFragment extends ListPageFragment {

    /**
     * Created once in loadData, shown by the click listener and dismissed by RemovePackageHandler.
     */
    ProgressDialog progressDialog;
    List<HePackageDao.PackageInfo> packages;
    /**
     * Holds the aid of each entry in packages, in the same order; PackageClickListener searches it
     * and passes it to PackageEmotionActivity.
     */
    int[] aids;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that constructs the
     * fragment.
     */
    Handler handler = new RemovePackageHandler(this);

    PackageListAdapter adapter;

    /**
     * A single worker thread, so queued deletions run one at a time in submission order.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();

    public void collectAids() {
        // When packages is null or empty, aids keeps whatever array it held before.
        if (packages == null || packages.size() == 0) {
            return;
        }
        aids = new int[packages.size()];
        for (int i = 0; i < aids.length; i++) {
            aids[i] = packages.get(i).aid;
        }
    }

    private View.OnClickListener clickListener = new PackageClickListener(this);

    @Override
    public void setEnabled(boolean flag) {
        if (adapter != null) {
            adapter.setEditMode(flag);
            adapter.notifyDataSetChanged();
        } else {
            // This toast shows when edit mode is toggled before loadData has created the adapter.
            Toast.makeText(getActivity(), "正在加载", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        // shutdown lets already queued deletions finish but refuses new ones.
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public void loadData() {

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.deleting_packages));
            progressDialog.setCancelable(false);
        }

        packages = new ArrayList<>();

        if (!FileDownloader.isSdCardAvailable()) {
            getActivity().finish();
        }
        List<String> packagesName = FileDownloader.getPackageNames();
        if (packagesName.size() != 0) {
            HePackageDao dao = DaoFactory.createHePackageDao();
            for (String s : packagesName) {
                // The lookup name is the text after the first underscore; for example, "12_cats"
                // gives "cats", and a name with no underscore is used whole because indexOf
                // returns -1.
                String name = s.substring(s.indexOf("_") + 1);
                HePackageDao.PackageInfo info = dao.queryByName(name);
                // Folders without a matching database record are left out of the list and out of
                // aids.
                if (info != null) {
                    packages.add(info);
                }
            }
        }

        collectAids();

        footerText.setText(getString(R.string.downloaded_package_count, packages.size()));

        // The adapter gets the same packages list, so removals by the handler show up after
        // notifyDataSetChanged.
        adapter = new PackageAdapter(this, context, packages, finalCore, false, clickListener);
        // The footer is added before setAdapter, which older ListView versions require.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        progressBar.setVisibility(View.GONE);
        contentContainer.setVisibility(View.VISIBLE);
    }
}
