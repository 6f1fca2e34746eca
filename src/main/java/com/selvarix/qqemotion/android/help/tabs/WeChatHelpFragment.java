/*
 * Shows the WeChat help images in a ViewPager, using the same cached "help" response in the
 * "help_img" preferences as the QQ tab or fetching it with WeChatHelpLoadTask. Which image array
 * is shown depends on the installed WeChat version code, which onCreate reads before any data is
 * rendered. onCreateView shows the spinner, and onActivityCreated then either renders the cache
 * synchronously or starts the task. The task's result comes back through showHelpData, which fills
 * items and builds the pager adapter.
 */
package com.selvarix.qqemotion.android.help.tabs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.help.gallery.HelpImagePagerAdapter;
import com.selvarix.qqemotion.base.BaseFragment;

public class WeChatHelpFragment extends BaseFragment {
	private ViewPager viewPager;
	private TextView titleView;
	private List items;
	private SharedPreferences prefs;
	/**
	 * Set in onCreate; showHelpData compares it against 520 to choose the image array.
	 */
	private int versionCode = 0;
	private LinearLayout contentLayout;
	private ProgressBar progressBar;
	private AsyncTask loadTask;
	private HelpImagePagerAdapter adapter;

    public void showHelpData(String result) {
        try {
            JSONObject json = new JSONObject(result);
            boolean isSuccess = json.getBoolean("rt");

            if (isSuccess) {
                JSONArray array;
                // Installed WeChat builds from version code 520 on get the new chat images
                if (versionCode >= 520) {
                    // For example, version code 700 reads "new_chat", 500 reads "old_chat", and an
                    // uninstalled WeChat (taken as 520) reads "new_chat".
                    array = json.getJSONArray("new_chat");
                } else {
                    array = json.getJSONArray("old_chat");
                }

                for (int i = 0; i < array.length(); ++i) {
                    items.add(array.get(i).toString());
                }

                // Only the first successful response is cached, and the QQ tab shares this key, so
                // either tab may write it.
                if (TextUtils.isEmpty(prefs.getString("help", ""))) {
                    prefs.edit().putString("help", result).apply();
                }

                adapter = new HelpImagePagerAdapter(getActivity()
                        .getApplicationContext(), items);
                viewPager.setAdapter(adapter);
                contentLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            } else {
                Toast.makeText(getActivity(), getString(R.string.help_error), Toast.LENGTH_SHORT).show();
                contentLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }



        } catch (JSONException e) {
            // Also covers a missing "rt" key, a missing chosen array and a failed fetch whose
            // fallback result cannot be parsed.
            Toast.makeText(getActivity(), getString(R.string.help_error), Toast.LENGTH_SHORT).show();
            contentLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// onCreateView has already run here, so a cached response can be rendered at once.
		if (TextUtils.isEmpty(prefs.getString("help", ""))) {
            loadTask = new WeChatHelpLoadTask(this).execute();
		} else {
            showHelpData(prefs.getString("help", ""));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = getActivity().getSharedPreferences("help_img",
				Context.MODE_PRIVATE);
		items = new ArrayList();
		try {
			versionCode = getActivity().getPackageManager().getPackageInfo(
					"com.tencent.mm", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Without WeChat installed the version is treated as 520, so the newer images are
			// shown.
			versionCode = 520;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.help_item, container, false);

		contentLayout = (LinearLayout) view.findViewById(R.id.layout_content);
		progressBar = (ProgressBar) view.findViewById(R.id.pb_loading);
		contentLayout.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);

		viewPager = (ViewPager) view.findViewById(R.id.vp_help_img);
		titleView = (TextView) view.findViewById(R.id.tvTitle);
		titleView.setText(getString(R.string.open_wechat));
		titleView.setOnClickListener(new OpenWeChatClickListener(this));
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only a pending or running task is cancelled; a finished one is left alone.
		if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			loadTask.cancel(true);
		}
	}
}
