/*
 * Receives the HTTP result for the chosen list and hands the body to the fragment. On a JSON parse
 * error or a failed request, it shows the fragment's no-more state and a short toast.
 */
package com.selvarix.qqemotion.frontend2014.chosen;

import android.widget.Toast;

import org.json.JSONException;

class PackageListCallback extends net.tsz.afinal.http.AjaxCallBack<Object>
{
    final ChosenFragment fragment;

    PackageListCallback(ChosenFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object o)
    {
        // The cast requires the response body to arrive as a String, or it throws
        // ClassCastException.
        handleResponse((String) o);
    }

    public void handleResponse(String response)
    {
        try
        {
            fragment.onChosenResponse(response);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            fragment.showNoMore();
            Toast.makeText(fragment.getActivity(), "服务器返回错误", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Throwable throwable, int i, String s)
    {
        // The superclass handler runs first, then the same no-more state as on a parse error is
        // shown.
        super.onFailure(throwable, i, s);
        fragment.showNoMore();
        Toast.makeText(fragment.getActivity(), "请求数据失败", Toast.LENGTH_SHORT).show();
    }
}
