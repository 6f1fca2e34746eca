/*
 * Holds a user's id, nickname and avatar key and draws them into views, substituting a
 * caller-given text or the avatar_default drawable when the value is empty. The default avatar
 * bitmap is decoded once into a static field shared by all instances.
 */
package com.selvarix.qqemotion.android.user.profile;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvarix.qqemotion.R;

import net.tsz.afinal.FinalBitmap;

public class UserProfile {

    private long userId;
    private String nickname;
    private String avatarKey;
    private static Bitmap defaultAvatar;

    //不含用户id的构造函数
    public UserProfile(String nickname , String avatarKey){
        // userId stays 0 with this constructor.
        this.nickname = nickname;
        this.avatarKey = avatarKey;
    }

    public UserProfile(long userId , String nickname , String avatarKey){
        this.userId = userId;
        this.nickname = nickname;
        this.avatarKey = avatarKey;
    }

    public long getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarKey() {
        return avatarKey;
    }

    public static Bitmap getDefaultAvatar(Resources resources){
        // Decoded on the first call and reused afterward; later Resources arguments are not read.
        if(defaultAvatar == null){
            defaultAvatar = BitmapFactory.decodeResource(resources , R.drawable.avatar_default);
        }
        return defaultAvatar;
    }

    //根据有无nickname，用不同的数据显示到TextView上
    public void showNickname(TextView textView , String defaultTips){
        if(TextUtils.isEmpty(nickname)){
            textView.setText(defaultTips);
        }else{
            textView.setText(nickname);
        }
    }

    //根据有无avatar，用不同的数据显示到ImageView上
    public void showAvatar(FinalBitmap bitmap, ImageView imageView, Resources resources){
        if(TextUtils.isEmpty(avatarKey)){
            imageView.setImageResource(R.drawable.avatar_default);
        }else {
            // The decoded default avatar is passed to FinalBitmap.display alongside the url.
            bitmap.display(imageView, getAvatarUrl(),
                    UserProfile.getDefaultAvatar(resources));
        }
    }

    public String getAvatarUrl(){
        // An empty or null key gives an empty string; otherwise the host, the key and a fixed
        // suffix are joined.
        return TextUtils.isEmpty(avatarKey) ? "" : "http://pic.images.example/" + avatarKey + "@0e_300w_300h_0c_0i_1o_90Q_1x.jpg";
    }

}
