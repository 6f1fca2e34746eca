/*
 * Shares to QQ Zone through the Tencent SDK. The Tencent instance is created by whichever share
 * method runs first, using the activity's application, and is then reused. shareImage builds a
 * public image URL from the file name and sends fixed title and summary strings, with that URL as
 * both the target and the image. shareLink passes the caller's title, text, URLs and image
 * through. Each call gets a new listener bound to this sender.
 */
package com.selvarix.qqemotion.frontend2014.share;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.selvarix.qqemotion.android.framework.log.LoggerFactory;
import com.selvarix.qqemotion.android.statistics.service.StatisticService;

import java.io.File;
import java.util.ArrayList;

import org.slf4j.Logger;

public class QzoneSender implements ShareSender {

    Logger logger = LoggerFactory.getLogger("QzoneSender");

    /**
     * Null until the first share call creates it; both methods repeat the same lazy check.
     */
    private Tencent tencent;

    @Override
    public void shareImage(Activity activity, String imagePath) {

        if(tencent == null){
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplication());
        }

        File file = new File(imagePath);
        String pkgName = file.getParentFile().getName();
        String imgName = file.getName();

        MobclickAgent.onEvent(activity, "sendToQQ", pkgName + "_" + imgName);
        StatisticService.logEmotionPageSendToQzone(activity, File.separator + imgName);

        // Only the file name is appended, so images with the same name in different folders map to
        // the same URL. appendPath encodes the name as one path segment; for example, a space
        // becomes %20.
        Uri resource = Uri.parse("http://images.example/");
        resource = resource.buildUpon().appendPath(imgName).build();
        String imageServerUrl = resource.toString();

        Bundle bun = new Bundle();
        bun.putInt("req_type", 1);
        bun.putString("title", "分享一个喜欢的表情");
        bun.putString("summary", "发现一个好玩的表情应用，里面有好多表情啊，并且每天都会更新");
        bun.putString("targetUrl", imageServerUrl);
        // The list holds exactly one URL, the same one used as targetUrl above.
        ArrayList<String> imgList = new ArrayList<>(1);
        imgList.add(imageServerUrl);
        bun.putStringArrayList("imageUrl", imgList);
        tencent.shareToQzone(activity, bun, new QzoneImageListener(this));
    }

    @Override
    public void shareLink(Activity activity, String shareUrl, String title, String text, String imageUrl) {

        if(tencent == null){
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplication());
        }

        Bundle bun = new Bundle();
        bun.putInt("req_type", 1);
        bun.putString("title", title);
        bun.putString("summary", text);
        bun.putString("targetUrl", shareUrl);
        ArrayList<String> imgList = new ArrayList<>(1);
        // A null imageUrl is still added, giving a one-element list that holds null.
        imgList.add(imageUrl);
        bun.putStringArrayList("imageUrl", imgList);
        tencent.shareToQzone(activity, bun, new QzoneLinkListener(this));
    }
}
