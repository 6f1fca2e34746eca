/*
 * Publishes a new topic with optional pictures. newInstance stores the department id, title,
 * content and picture paths as arguments, and onCreate unpacks them. When the department is
 * negative, absent from the cache or marked isAll, onCreateDialog lists every non-isAll department
 * so the user picks one through DialogItemSelectListener and DialogConfirmListener. Otherwise it
 * starts SubmitPostTask at once. The task writes progress to statusText, dismisses this dialog and
 * reports to the host through SubmitCallback, and onDestroy cancels it if it is not already
 * cancelled.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.bbs.data.TopicDepartmentCache;
import com.selvarix.qqemotion.android.bbs.model.ForumTopic;
import com.selvarix.qqemotion.android.framework.log.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.slf4j.Logger;
import org.json.JSONException;

public class SubmitPostDialog extends DialogFragment {
    private static final Logger LOG = LoggerFactory.getLogger("submittingDialog");
    /**
     * Set by an unchecked cast in onAttach, so an activity that does not implement SubmitCallback
     * fails at attach with a ClassCastException.
     */
    SubmitCallback host;
    String content;
    /**
     * Progress line that SubmitPostTask fills through updateProgress.
     */
    TextView statusText;
    String title;
    Button submitButton;
    /**
     * Taken from the arguments, then replaced by DialogConfirmListener with the department the
     * user picked.
     */
    long departmentId;
    String[] files;
    /**
     * Kept in a field so DialogConfirmListener can hand it to startSubmit.
     */
    View dialogView;
    /**
     * Holds the marker view of every listed department, so a tap can clear all the others.
     */
    List selectedViews = new ArrayList();  //当选择的项的时候，将选中背景改为未选中
    private FinalBitmap imageLoader;
    private View.OnClickListener itemClickListener = new DialogItemSelectListener(this);
    private SubmitPostTask uploadTask;

    /**
     * imgList may be null, in which case the task posts without urls.
     */
    public static DialogFragment newInstance(long departmentId, String title, String content, String[] imgList) {
        Bundle bundle = new Bundle(4);
        bundle.putLong("departmentId", departmentId);
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putStringArray("files", imgList);

        DialogFragment dialog = new SubmitPostDialog();
        dialog.setArguments(bundle);
        dialog.setStyle(STYLE_NO_TITLE, R.style.padding_less_dialog);

        return dialog;
    }

    private void hideStatusViews(View dialogView) {
        dialogView.findViewById(R.id.bbs_status).setVisibility(View.GONE);
        dialogView.findViewById(R.id.status_text).setVisibility(View.GONE);
    }

    /**
     * Example: id -1 returns true without a lookup; id 5 with no cached entry also returns true;
     * id 5 cached with isAll false returns false, and the post is submitted directly.
     */
    private boolean isDepartmentOpen(long departmentId) {
        boolean result = true;
        if (departmentId >= 0) {
            TopicDepartmentCache cache = new TopicDepartmentCache();
            ForumTopic topic = cache.findDepartment(getActivity(), departmentId);
            if (topic != null) {
                result = topic.isAll();
            }
        }

        return result;
    }

    /**
     * 开始提交
     */
    final void startSubmit(View dialogView) {
        // The layout switches to its progress state before the task starts writing into
        // statusText.
        showLoadingState(dialogView);
        uploadTask = new SubmitPostTask(this);
        // A task instance can run only once, so each submission builds a new one.
        uploadTask.execute(new Void[]{});
    }

    private void showLoadingState(View dialogView) {
        dialogView.findViewById(R.id.bbs_status).setVisibility(View.VISIBLE);
        dialogView.findViewById(R.id.status_text).setVisibility(View.VISIBLE);
        ((TextView) dialogView.findViewById(R.id.dialog_title)).setText(R.string.submitting);
        // Hiding the department list and the submit button prevents a second submission while the
        // task runs.
        dialogView.findViewById(R.id.classify_container).setVisibility(View.GONE);
        dialogView.findViewById(R.id.cancel_reply).setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreateDialog, so host is set before any task can report.
        host = (SubmitCallback) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        departmentId = bundle.getLong("departmentId");
        title = bundle.getString("title");
        content = bundle.getString("content");
        files = bundle.getStringArray("files");

        imageLoader = FinalBitmap.create(getActivity());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // onCreateDialog builds the layout here, and both branches below work on this view.
        dialogView = inflater.inflate(R.layout.submit_dialog_layout, null, false);
        dialogView.findViewById(R.id.delete).setOnClickListener(new DialogDismissListener(this));
        // statusText must be assigned before the branch below, because the direct path starts the
        // task that writes to it.
        statusText = (TextView) dialogView.findViewById(R.id.status_text);

        if (isDepartmentOpen(departmentId)) {
            hideStatusViews(dialogView);
            //版块列表的容器
            LinearLayout container = (LinearLayout) dialogView.findViewById(R.id.classify_container);

            //遍历部门
            TopicDepartmentCache cache = new TopicDepartmentCache();
            try {
                // A JSONException leaves the list partly or fully empty; the submit button is
                // still wired below.
                List<ForumTopic> departmentList = cache.loadDepartments(getActivity());
                int count = departmentList.size();
                LinearLayout tempLayout;
                for (int i = 0; i < count; i++) {
                    ForumTopic temp = departmentList.get(i);
                    // Departments marked isAll are never offered as a choice.
                    if (!temp.isAll()) {
                        tempLayout = (LinearLayout) inflater.inflate(R.layout.classify_item, container, false);

                        //拼装结果，显示给用户看
                        imageLoader.display(tempLayout.findViewById(R.id.cover), temp.getCoverUrl());
                        ((TextView) tempLayout.findViewById(R.id.classify_name)).setText(temp.getTitle());

                        //设置到父控件中
                        container.addView(tempLayout);

                        //将当前的模型，保存到 tag 里面，方便之后访问
                        tempLayout.setTag(temp);

                        //利用 selected 多状态的特性
                        selectedViews.add(tempLayout.findViewById(R.id.selected));

                        //设置点击事件,当用户点击版块的时候,改变对应版块的状态
                        tempLayout.setOnClickListener(itemClickListener);


                        //版块之间增加分隔线
                        if (i != count - 1) {
                            //最后一个版块后面，不添加分割线
                            View divider = new View(getActivity());
                            // Adds a full-width divider one pixel high between the listed
                            // departments.
                            divider.setLayoutParams(new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.FILL_PARENT, 1));
                            divider.setBackgroundColor(Color.rgb(0xe3, 0xe3, 0xe3));
                            container.addView(divider);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            //设置提交按钮
            submitButton = (Button) dialogView.findViewById(R.id.cancel_reply);
            // The cancel_reply view serves as the submit button; DialogItemSelectListener enables
            // it and gives it the chosen topic's tag.
            submitButton.setOnClickListener(new DialogConfirmListener(this));
        } else {
            //如果是一个正常的版块，则直接开始提交
            startSubmit(dialogView);
        }

        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(dialogView).create();
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Back presses and outside taps cannot close the dialog; only the delete view or the
        // task's result dismisses it.
        setCancelable(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) also interrupts the background thread if the upload is still running when
        // the dialog is destroyed.
        if(uploadTask != null && !uploadTask.isCancelled()) {
            uploadTask.cancel(true);
        }
        LOG.debug("onDestroy()");
    }
}
