/*
 * Sends a new nickname to the account service and applies it locally when the server accepts it.
 * The JSON reply's "rt" flag decides success, and otherwise its "message" text becomes the error
 * shown to the user. On success the name is saved to the user cache, the dialog's target fragment
 * is told through onActivityResult, a statistic is logged and the updated user is posted on the
 * event bus. The dialog is dismissed in either case.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.app.Activity;
import android.widget.Toast;

import com.selvarix.qqemotion.android.framework.error.Result;
import com.selvarix.qqemotion.android.framework.error.message.DefaultErrorMessage;
import com.selvarix.qqemotion.android.framework.error.message.NetworkErrorType;
import com.selvarix.qqemotion.android.framework.error.message.ResourceErrorMessage;
import com.selvarix.qqemotion.android.framework.error.message.TextErrorMessage;
import com.selvarix.qqemotion.android.statistics.service.StatisticService;
import com.selvarix.qqemotion.android.user.cache.CurrentUserCache;
import com.selvarix.qqemotion.d.net.AccountServiceProvider;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.core.AsyncTask;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

class ModifyNameTask extends AsyncTask<String, Void, Result> {
    final NickNameDialog dialog;

    /**
     * Kept in a field so onPostExecute can save the same name that was sent.
     */
    private String name;

    ModifyNameTask(NickNameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected Result doInBackground(String... params) {
        Result result;
        name = params[0];
        AjaxParams requestParams = new AjaxParams();
        requestParams.put("name", name);

        try {
            String response = AccountServiceProvider.getInstance().post(dialog.getActivity(), "http://mobile.forum.example/user/name", requestParams);
            JSONObject jsonObject = new JSONObject(response);

            // getBoolean and getString throw JSONException when the key is missing, which lands in
            // the default-error branch below.
            if (jsonObject.getBoolean("rt")) {
                // Success carries no value; only isSuccess is checked later.
                result = new Result((Void) null);
            } else {
                String error = jsonObject.getString("message");
                result = new Result(new TextErrorMessage(error));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result = new Result(new DefaultErrorMessage());
        } catch (ConnectTimeoutException e) {
            result = new Result(new ResourceErrorMessage(NetworkErrorType.timeout));
        }

        return result;
    }

    @Override
    protected void onPostExecute(Result result) {
        if (result.isSuccess()) {
            CurrentUserCache cache = new CurrentUserCache();
            cache.saveName(dialog.getActivity(), name);
            // A dialog shown without a target fragment skips this callback and relies on the event
            // bus post below.
            if (dialog.getTargetFragment() != null) {
                // RESULT_OK with null data tells the target fragment only that the name changed;
                // the new name itself goes through the cache and the event.
                dialog.getTargetFragment().onActivityResult(dialog.getTargetRequestCode(), Activity.RESULT_OK, null);
            }

            StatisticService.logBbsModifyAvatarSucc(dialog.getActivity(), name);

            // The user is read back from the cache after saving, so subscribers receive the
            // updated name.
            EventBus.getDefault().post(cache.getCurrentUser(dialog.getActivity()));
        } else {
            Toast.makeText(dialog.getActivity(), result.getError().getMessage(dialog.getActivity()), Toast.LENGTH_SHORT).show();
        }
        dialog.dismiss();
    }
}
