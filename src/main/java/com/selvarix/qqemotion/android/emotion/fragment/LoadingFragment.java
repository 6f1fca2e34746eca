/*
 * Shows either a progress spinner or a text message in the same place, never both at once.
 * showLoading hides the message, while showMessage sets the text and hides the spinner. The
 * fragment starts in the loading state. Both methods need onCreateView to have run first, because
 * the views are null before it.
 */
package com.selvarix.qqemotion.android.emotion.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.base.BaseFragment;

public class LoadingFragment extends BaseFragment {

    private ProgressBar progressBar;
    private TextView messageView;

    public void showLoading() {
        messageView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void showMessage(String message) {
        messageView.setText(message);
        progressBar.setVisibility(View.GONE);
        messageView.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loading, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        messageView = (TextView) view.findViewById(R.id.text_message);
        showLoading();
        return view;
    }
}
