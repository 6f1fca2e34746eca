/*
 * Shows the QQ help images in a ViewPager. It uses the JSON response cached under "help" in the
 * "help_img" preferences, or fetches it with QqHelpLoadTask when no response is cached. onCreate
 * sets up the preferences and the item list, and onCreateView shows the spinner and hides the
 * content. onActivityCreated then renders the cache at once or starts the task, whose result
 * returns through showHelpData on the UI thread. WeChatHelpFragment reads and writes the same
 * preference key, so one cached response serves both tabs.
 */
package com.selvarix.qqemotion.android.help.tabs;

import android.content.Context;
import android.content.SharedPreferences;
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

public class QqHelpFragment extends BaseFragment {
	private ViewPager viewPager;
	private TextView titleView;
	private List items;
	private SharedPreferences prefs;
	private LinearLayout contentLayout;
	private ProgressBar progressBar;
	private AsyncTask loadTask;
	private HelpImagePagerAdapter adapter;

	/**
	 * Needs "rt" true and a "qq" array; the string form of each array element is appended to items
	 * before the adapter is built over them.
	 */
	public void showHelpData(String result) {
		try {
			JSONObject json = new JSONObject(result);
			if (json.getBoolean("rt")) {
				JSONArray array = json.getJSONArray("qq");
				for (int i = 0; i < array.length(); ++i) {
					items.add(array.get(i).toString());
				}

				// Only the first successful response is stored, so the cache is never overwritten
				// here.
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
			Toast.makeText(getActivity(), getString(R.string.help_error), Toast.LENGTH_SHORT).show();
			contentLayout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// This runs after onCreateView, so the views exist when a cached response is rendered
		// synchronously.
		if (TextUtils.isEmpty(prefs.getString("help", ""))) {
            loadTask = new QqHelpLoadTask(this).execute();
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
	}

	@Override
	public void onDestroy() {
		if (loadTask != null) {
			// After cancel, AsyncTask calls onCancelled instead of onPostExecute, so showHelpData
			// is not reached for this task.
			loadTask.cancel(true);
			loadTask = null;
		}
		super.onDestroy();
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
		titleView.setText(getString(R.string.open_qq));
		titleView.setOnClickListener(new OpenQqClickListener(this));
		return view;
	}
}
