/*
 * Shows the current user's avatar and nickname on the main page, re-reading them from
 * CurrentUserCache on every resume. On creation, while the "requested" preference is false, it
 * starts UserInfoLoadTask to fetch home data; that task redraws these views and sets the flag on
 * success, so later creations skip the request. While started, the fragment is registered on the
 * default EventBus, and any UserProfile posted there is drawn directly. Request codes 0, 1 and 2
 * drive the pick-image, nickname and avatar-upload results.
 */
package com.selvarix.qqemotion.android.user.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.a.a_2;
import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.bbs.forum.UploadAvatarDialog;
import com.selvarix.qqemotion.android.user.profile.UserProfile;
import com.selvarix.qqemotion.android.user.cache.CurrentUserCache;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.core.AsyncTask;

public class MainPageUserInfoFragment extends Fragment{

    private ImageView avatarView;
    private TextView nicknameView;
    /**
     * Kept only so onDestroy can cancel it; null when the preference flag was already set.
     */
    private AsyncTask<Object, Object, Object> profileLoadTask;

    //读取当前用户信息并显示头像
    final void loadAndShowAvatar() {
        showAvatar(new CurrentUserCache().getCurrentUser(getActivity()));
    }

    private void showAvatar(UserProfile profile) {
        FinalBitmap imageLoader = FinalBitmap.create(getActivity());
        profile.showAvatar(imageLoader, avatarView, getResources());
    }

    final void loadAndShowNickname() {
        showNickname(new CurrentUserCache().getCurrentUser(getActivity()));
    }

    private void showNickname(UserProfile profile) {
        // Falls back to the default_nick string when the profile has no nickname.
        profile.showNickname(nicknameView, getString(R.string.default_nick));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case 0: //选择照片后回调
                    Uri imgUri = data.getData();
                    // The Bitmap that a_2.b returns for the picked Uri is passed to the upload
                    // dialog, which reports back to this fragment under request code 2.
                    final Bitmap smallPic = a_2.b(getActivity(), imgUri);
                    //上传头像Dialog
                    DialogFragment uploadAvatarFragment = UploadAvatarDialog.newInstance(smallPic);
                    uploadAvatarFragment.setTargetFragment(MainPageUserInfoFragment.this , 2); // targetCode为2 ，代表上传头像
                    uploadAvatarFragment.show(getActivity().getSupportFragmentManager() , "upload avatar");
                    break;
                case 1://更改昵称回调
                    loadAndShowNickname();
                    break;
                case 2://上传头像回调
                    loadAndShowAvatar();
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences emotionShare = getActivity().getSharedPreferences("requested", Context.MODE_PRIVATE);
        // Stays false until UserInfoLoadTask records a successful fetch, so a failed request is
        // retried on the next creation.
        if(!emotionShare.getBoolean("requested",false)){
            profileLoadTask = new UserInfoLoadTask(this);
            profileLoadTask.execute(new Void[0]);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_fragment_mainpage_userinfo , container, false);
        avatarView = (ImageView) view.findViewById(R.id.user_avatar);
        nicknameView = (TextView) view.findViewById(R.id.user_nickname);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only an unfinished task is cancelled; cancel(true) may interrupt the background fetch.
        if(profileLoadTask != null && profileLoadTask.getStatus() != AsyncTask.Status.FINISHED){
            profileLoadTask.cancel(true);
        }
    }

    /**
     * greenrobot EventBus calls this on the main thread for each UserProfile posted while
     * registered between onStart and onStop, skipping the cache re-read.
     */
    public void onEventMainThread(UserProfile profile) {
        showAvatar(profile);
        showNickname(profile);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadAndShowAvatar();
        loadAndShowNickname();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
