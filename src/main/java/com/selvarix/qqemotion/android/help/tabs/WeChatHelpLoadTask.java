/*
 * Fetches the help JSON from a fixed endpoint through AccountServiceProvider on a background
 * thread and hands the text to WeChatHelpFragment.showHelpData on the UI thread.
 */
package com.selvarix.qqemotion.android.help.tabs;

import android.os.AsyncTask;

import com.selvarix.qqemotion.d.net.AccountServiceProvider;

class WeChatHelpLoadTask extends AsyncTask<Void, Void, String> {
	final WeChatHelpFragment fragment;

	WeChatHelpLoadTask(WeChatHelpFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Any exception leaves the result empty, which sends the fragment into its parse-error path.
	 */
	protected String fetchHelpData(Void... params) {
		String jsonString = "";
		try {
			jsonString = AccountServiceProvider.getInstance().get(fragment.getActivity(), "http://mobile.sticker-app.example/help_collect");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonString;
	}

	protected void deliverResult(String result) {
		super.onPostExecute(result);
		// There is no catch here, so an exception thrown by showHelpData propagates on the UI
		// thread.
		fragment.showHelpData(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Void... params) {
		return fetchHelpData(params);
	}

	@Override
	protected void onPostExecute(String result) {
		deliverResult(result);
	}
}
