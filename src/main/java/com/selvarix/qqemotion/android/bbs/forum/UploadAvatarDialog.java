/*
 * Writes the avatar bitmap from the arguments to a JPEG in the cache directory, hands that file to
 * UploadService and waits for a success or failure broadcast. The receiver is registered only
 * after the file is written and stays registered until onDestroy. While the upload runs, the
 * upload button is disabled and the dialog cannot be cancelled.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.app.Dialog;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.bbs.service.UploadService;
import com.selvarix.qqemotion.android.framework.log.LoggerFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.slf4j.Logger;

/**
 * Shows the picture chosen as the new avatar; "upload" hands it to UploadService, which uploads it
 * and sets it as the avatar. UploadResultReceiver takes the result, saves the avatar and reports
 * RESULT_OK to the target fragment.
 */
public class UploadAvatarDialog extends DialogFragment implements View.OnClickListener {

    static final Logger logger = LoggerFactory.getLogger("UploadAvatarDialog");

    /**
     * The picture written out for the upload; broadcasts about other files are not ours.
     */
    File uploadFile;

    /**
     * Stays null until an upload starts, so onDestroy unregisters only a receiver that was
     * actually registered.
     */
    private UploadResultReceiver receiver;

    private TextView statusText;

    /**
     * The bitmap is passed as a Parcelable argument, so a recreated dialog still finds it in
     * getArguments().
     */
    public static DialogFragment newInstance(Bitmap avatar) {
        DialogFragment dialog = new UploadAvatarDialog();
        Bundle args = new Bundle(1);
        args.putParcelable("avatar", avatar);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_upload_avatar, null, false);
        ((ImageView) view.findViewById(R.id.avatar)).setImageBitmap((Bitmap) getArguments().getParcelable("avatar"));
        statusText = (TextView) view.findViewById(R.id.status_text);
        view.findViewById(R.id.upload).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        dialog.setContentView(view);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.upload:
                startUpload(v);
                break;
            case R.id.cancel:
                // Before an upload starts nothing is registered, so cancelling simply closes the
                // dialog.
                dismiss();
                break;
        }
    }

    private void startUpload(View uploadButton) {
        Bitmap avatar = getArguments().getParcelable("avatar");
        if (avatar == null) {
            Toast.makeText(getActivity(), R.string.error_file_to_upload_not_found, Toast.LENGTH_SHORT).show();
            dismiss();
            return;
        }
        // The timestamp in the name gives each upload attempt its own file.
        File file = new File(getActivity().getCacheDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality is 90 on a scale of 0 to 100.
            avatar.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // Opening the stream is the only step here that throws, as a FileNotFoundException, so
            // reaching this means the file could not be created.
            e.printStackTrace();
            Toast.makeText(getActivity(), R.string.error_file_to_upload_not_found, Toast.LENGTH_SHORT).show();
            dismiss();
            return;
        } finally {
            // out is still null when opening failed, so close() runs only on a stream that was
            // opened.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Set only once the file is fully written; the receiver matches broadcasts against this
        // file.
        uploadFile = file;

        // Listens before starting, so no result is missed.
        receiver = new UploadResultReceiver(this);
        IntentFilter filter = new IntentFilter("com.selvarix.qqemotion.UPLOAD_SUCCESS");
        filter.addAction("com.selvarix.qqemotion.UPLOAD_FAILED");
        getActivity().registerReceiver(receiver, filter);

        uploadButton.setEnabled(false);
        statusText.setText(R.string.uploading_avatar);
        // No cancelling mid-upload, so the dialog and its receiver stay alive until a result
        // arrives.
        setCancelable(false);
        UploadService.startUpload(getActivity(), file);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            // The receiver was registered on the activity, so it must be unregistered there before
            // the activity goes, or Android reports it as leaked.
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
