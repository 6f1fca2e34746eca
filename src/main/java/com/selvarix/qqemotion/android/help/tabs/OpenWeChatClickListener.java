/*
 * Click handler for the WeChat help title: it launches WeChat by package name, or shows a short
 * toast when no launch intent exists.
 */
package com.selvarix.qqemotion.android.help.tabs;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.selvarix.qqemotion.R;

class OpenWeChatClickListener implements View.OnClickListener {
	final WeChatHelpFragment fragment;

	OpenWeChatClickListener(WeChatHelpFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = fragment
				.getActivity()
				.getPackageManager()
				.getLaunchIntentForPackage(
						"com.tencent.mm");
		// The intent is null when the package is not installed or declares no launcher activity.
		if (intent != null) {
			fragment.startActivity(intent);
		} else {
			Toast.makeText(fragment.getActivity().getApplicationContext(),
					fragment.getString(R.string.no_wechat), Toast.LENGTH_SHORT)
					.show();
		}
	}
}
