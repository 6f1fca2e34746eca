/*
 * Shows a dialog along the bottom edge with a grid of share targets, for either an emotion image
 * file or a web link. The factory methods put the sendType and content extras, and onCreate reads
 * them into fields by sendType. It then collects the targets whose app is installed and lays them
 * out four per row. Clicking a cell hands its ShareTarget, stored as the view tag, to
 * SendToClickListener, which reads the same fields to share.
 */
package com.selvarix.qqemotion.android.emotion.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.statistics.service.StatisticSource;
import com.selvarix.qqemotion.share.target.ShareTarget;
import com.selvarix.qqemotion.base.BaseDialogActivity;
import com.selvarix.qqemotion.android.framework.log.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;

public class SendToActivity extends BaseDialogActivity {
    protected Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Set by the launching intent. emotion uses emotionPath and statistics, and url uses url,
     * thumbUrl, description and title.
     */
    SendType sendType;
    String emotionPath;

    String url;
    String thumbUrl;
    String description;
    String title;
    StatisticSource statistics;
    private TableLayout tableLayout;
    private List targets = new ArrayList();
    private View.OnClickListener itemClickListener = new SendToClickListener(this);

    /**
     * The extra keys here and in createUrlIntent must match the reads in onCreate; columnId is the
     * statistics source logged on send.
     */
    public static Intent createEmotionIntent(Context context, String emotPath, StatisticSource columnId) {
        Intent intent = new Intent(context, SendToActivity.class);
        intent.putExtra("sendType", SendType.emotion);
        intent.putExtra("emotPath", emotPath);
        intent.putExtra("from", columnId);
        return intent;
    }

    public static Intent createUrlIntent(Context context, String url, String title, String desc, String thumb) {
        Intent intent = new Intent(context, SendToActivity.class);
        intent.putExtra("sendType", SendType.url);
        intent.putExtra("url", url);
        intent.putExtra("thumb", thumb);
        intent.putExtra("desc", desc);
        intent.putExtra("title", title);
        return intent;
    }

    /**
     * Starts a new row every four targets, and each cell has width 0 and weight 1 so the cells
     * share the row equally. For example, 6 targets make two rows; the second holds 2 targets and,
     * after the padding loop, 2 blank cells.
     */
    private void populateTargets(List targets) {
        LayoutInflater inflater = LayoutInflater.from(this);
        TableRow row = null;
        TableLayout.LayoutParams rParams = new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        TableRow.LayoutParams tParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT);
        tParams.weight = 1;
        View tView;
        ShareTarget target;
        ImageView iconView;
        TextView txtView;
        int size = targets.size();
        for (int i = 0; i < size; i++) {
            target = (ShareTarget) targets.get(i);
            if (i % 4 == 0) {
                row = new TableRow(this);
                row.setLayoutParams(rParams);
                tableLayout.addView(row);
            }
            tView = inflater.inflate(R.layout.send_to_item, row, false);
            tView.setLayoutParams(tParams);
            iconView = (ImageView) tView.findViewById(R.id.imageViewSendTo);
            iconView.setImageResource(target.iconResId);
            txtView = (TextView) tView.findViewById(R.id.textViewSendTo);
            txtView.setText(target.name);
            tView.setTag(target);
            tView.setOnClickListener(itemClickListener);
            row.addView(tView);
        }

        // Blank cells give the last row the same cell widths as a full row, and they carry no tag
        // or click listener. row is non-null here because loadShareTargets always appends OTHERS.
        for (; size % 4 != 0; size++) {
            tView = inflater.inflate(R.layout.send_to_item, row, false);
            tView.setLayoutParams(tParams);
            row.addView(tView);
        }

    }

    private void loadShareTargets() {
        Set pkgSet = new HashSet();

        PackageManager pkgManager = getPackageManager();
        Intent testIntent = new Intent(Intent.ACTION_SEND);
        testIntent.setType("image/*");
        Bitmap defaultBmp = BitmapFactory.decodeResource(getResources(), R.drawable.no_blank_emotion_img);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        defaultBmp.compress(Bitmap.CompressFormat.PNG, 1, baos);
        // The bitmap is recycled once compressed, since only its bytes are attached to the query
        // intent.
        defaultBmp.recycle();
        testIntent.putExtra(Intent.EXTRA_STREAM, baos.toByteArray());
        List<ResolveInfo> lists = pkgManager.queryIntentActivities(testIntent,
                PackageManager.GET_RESOLVED_FILTER);
        for (ResolveInfo info : lists) {
            pkgSet.add(info.activityInfo.packageName);
        }

        // For emotions one fixed package name is added, so its target is listed without matching
        // the query. For links one is removed, so its target is not offered.
        if (sendType == SendType.emotion)
            pkgSet.add("com.selvarix.local");
        else if (sendType == SendType.url)
            pkgSet.remove("com.immomo.momo");


        for (ShareTarget target : ShareTarget.values()) {
            if (pkgSet.contains(target.appPkg))
                targets.add(target);
        }

        targets.add(ShareTarget.OTHERS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_to);
        tableLayout = (TableLayout) findViewById(R.id.tableLayout);
        sendType = (SendType) getIntent().getSerializableExtra("sendType");
        switch (sendType) {
            case emotion:
                emotionPath = getIntent().getStringExtra("emotPath");
                statistics = (StatisticSource) getIntent().getSerializableExtra("from");
                break;
            case url:
                url = getIntent().getStringExtra("url");
                thumbUrl = getIntent().getStringExtra("thumb");
                description = getIntent().getStringExtra("desc");
                title = getIntent().getStringExtra("title");
                break;
        }

        //设置dialog样式 底部出现
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        // The targets depend on sendType, so this runs after the extras are read.
        loadShareTargets();
        populateTargets(targets);

    }

}
