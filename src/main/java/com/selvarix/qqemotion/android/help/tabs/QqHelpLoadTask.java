/*
 * Fetches the help JSON from a fixed endpoint through AccountServiceProvider on a background
 * thread. The text is then handed to QqHelpFragment.showHelpData on the UI thread.
 */
package com.selvarix.qqemotion.android.help.tabs;

import android.os.AsyncTask;

import com.selvarix.qqemotion.d.net.AccountServiceProvider;

class QqHelpLoadTask extends AsyncTask<Void, Void, String> {

    final QqHelpFragment fragment;

    QqHelpLoadTask(QqHelpFragment fragment) {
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
        // Exceptions from showHelpData, for example from a fragment that is no longer attached,
        // are printed instead of being thrown on the UI thread.
        try {
            fragment.showHelpData(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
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
