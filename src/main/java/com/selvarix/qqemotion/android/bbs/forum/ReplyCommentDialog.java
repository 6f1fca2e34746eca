/*
 * A two-action menu for one topic floor: reply to the floor, or download its emotions. newInstance
 * packs the user id, topic id, floor name and emotion names into the arguments, and onCreateDialog
 * unpacks them into fields that ReplyDialogClickListener reads. The reply result goes to the
 * target fragment, so callers must call setTargetFragment before showing the menu.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.framework.log.LoggerFactory;

import org.slf4j.Logger;

public class ReplyCommentDialog extends DialogFragment {
    static Logger LOG = LoggerFactory.getLogger("ReplyCommentDialogFragment");
    String[] emotionArray;
    String floorName;
    long userId;
    long topicId;
    /**
     * A single listener serves both rows and switches on the view id.
     */
    private View.OnClickListener clickListener = new ReplyDialogClickListener(this);

    public static DialogFragment newInstance(long userId, long topicId, String floorName, String[] emotionArray) {
        DialogFragment dialog = new ReplyCommentDialog();
        Bundle bundle = new Bundle();
        bundle.putLong("userId", userId);
        bundle.putLong("topicId", topicId);
        bundle.putString("floorName", floorName);
        // The array is stored with putSerializable; getStringArray still reads it back because the
        // stored value is a String[].
        bundle.putSerializable("emotionArray", emotionArray);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Fills the floor name into the action_reply_floor format. The same text is the row label and
     * the replyText handed back on reply.
     */
    final String formatFloorTitle(String floorName) {
        return String.format(getString(R.string.action_reply_floor), floorName);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Bundle bundle = getArguments();
        userId = bundle.getLong("userId");
        topicId = bundle.getLong("topicId");
        floorName = bundle.getString("floorName");
        // emotionArray must be non-null, because its length is read below.
        emotionArray = bundle.getStringArray("emotionArray");

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.comment_floor_dialog_view, null, false);

        TextView replyFloor = (TextView) view.findViewById(R.id.reply_floor);
        replyFloor.setText(formatFloorTitle(floorName));
        replyFloor.setOnClickListener(clickListener);

        TextView downloadEmotion = (TextView) view.findViewById(R.id.download_emotion);
        // An empty array hides the download row; the row still receives the listener below, but
        // cannot be tapped while gone.
        if (emotionArray.length == 0) {
            //如果没有表情可以下载,隐藏下载表情的按钮
            downloadEmotion.setVisibility(View.GONE);
        }

        downloadEmotion.setOnClickListener(clickListener);

        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(view).create();
        // A tap outside closes the menu without running either action.
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }
}
