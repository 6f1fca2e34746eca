package com.selvarix.qqemotion.android.user.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvarix.qqemotion.android.user.profile.UserProfile;

/**
 * The signed-in user's forum profile (id, nickname, avatar key), kept in private preferences. The
 * forum home saves it whole; the nickname and avatar dialogs save their own field.
 */
public class CurrentUserCache {

    private static final String SP_NAME = "currentUser";
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_AVATAR = "avatar";

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Never null: before anything is saved the profile has no nickname and no avatar.
     */
    public UserProfile getCurrentUser(Context context) {
        SharedPreferences preferences = preferences(context);
        return new UserProfile(preferences.getLong(KEY_ID, 0),
                preferences.getString(KEY_NAME, ""),
                preferences.getString(KEY_AVATAR, ""));
    }

    public void save(Context context, UserProfile user) {
        preferences(context).edit()
                .putLong(KEY_ID, user.getUserId())
                .putString(KEY_NAME, user.getNickname())
                .putString(KEY_AVATAR, user.getAvatarKey())
                .apply();
    }

    public void saveName(Context context, String name) {
        preferences(context).edit().putString(KEY_NAME, name).apply();
    }

    public void saveAvatar(Context context, String avatar) {
        preferences(context).edit().putString(KEY_AVATAR, avatar).apply();
    }
}
