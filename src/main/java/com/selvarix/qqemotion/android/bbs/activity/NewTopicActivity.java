/*
 * Hosts the NewTopicFragment form for writing a topic and keeps the action bar's submit button in
 * step with it. The fragment reports title, content and chosen images through the setters; each
 * stores its value and recomputes whether submit is enabled. The topic type comes from the
 * launching intent built by createIntent. When the submit dialog reports success, the activity
 * returns RESULT_OK and finishes, which BBSDepartmentActivity uses to refresh its list.
 */
package com.selvarix.qqemotion.android.bbs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.widget.Button;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.bbs.forum.NewTopicCallback;
import com.selvarix.qqemotion.android.bbs.forum.NewTopicFragment;
import com.selvarix.qqemotion.android.bbs.forum.SubmitCallback;
import com.selvarix.qqemotion.android.common.activity.SingleFragmentActivity;
import com.selvarix.qqemotion.android.framework.log.LoggerFactory;

import java.util.Set;

import org.slf4j.Logger;

public class NewTopicActivity extends SingleFragmentActivity implements NewTopicCallback, SubmitCallback {

    private static final Logger log = LoggerFactory.getLogger("NewTopicActivity");

    String title;
    Set tags;
    private Button submitButton;
    long topicType;
    String content;

    public static Intent createIntent(Context context, long topicType) {
        final Intent intent = new Intent(context, NewTopicActivity.class);
        intent.putExtra("com.selvarix.qqemotion.NEW_TOPIC_TYPE", topicType);
        return intent;
    }

    /**
     * Submit needs a non-empty title plus either non-empty content or at least one image. Title
     * "hi" with empty content and one image enables it; title "hi" with no content and no images
     * disables it; an empty title disables it in every case.
     */
    private void updateSubmitState() {
        boolean valid = true;

        if (null == title || title.length() == 0)
        {
            valid = false;
        }
        else if ((null == content || content.length() == 0) && (null == tags || tags.size() == 0))
        {
            valid = false;
        }

        submitButton.setEnabled(valid);
    }

    @Override protected Fragment createFragment() {
        return new NewTopicFragment();
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
        updateSubmitState();
    }

    @Override
    public void setImages(Set tags) {
        this.tags = tags;
        updateSubmitState();
    }

    @Override
    public void onSubmitResult(boolean success) {
        if (success)
        {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void setContent(String content) {
        this.content = content;
        updateSubmitState();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setup action bar
        final ActionBar bar = getSupportActionBar();
        bar.setDisplayShowCustomEnabled(true);
        bar.setDisplayShowHomeEnabled(false);
        bar.setCustomView(R.layout.actionbar_create_bbs);

        bar.getCustomView().findViewById(R.id.home).setOnClickListener(new NewTopicHomeClickListener(this));
        submitButton = (Button) bar.getCustomView().findViewById(R.id.action_done);
        submitButton.setOnClickListener(new SubmitClickListener(this));

        final Intent intent = getIntent();
        // A missing extra gives -1, the same value as the getLongExtra default.
        if (intent.hasExtra("com.selvarix.qqemotion.NEW_TOPIC_TYPE"))
        {
            topicType = intent.getLongExtra("com.selvarix.qqemotion.NEW_TOPIC_TYPE", -1);
        }
        else
        {
            topicType = -1L;
        }
    }
}
