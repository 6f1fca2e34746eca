/*
 * Runs on its own thread, started by HandPickCallback.onSuccess, and routes the response body by
 * the callback's HomeCategory. chosen goes to refreshHome and rank goes to parseHome; any other
 * type is ignored and sends no broadcast. A JSONException or NullPointerException raised while
 * handling is turned into that type's updateFailed broadcast.
 */
package com.selvarix.qqemotion.handpick;

import android.content.Intent;

import org.json.JSONException;

class HandPickDispatcher implements Runnable{

    final HandPickCallback callback;
    final Object result;

    HandPickDispatcher(HandPickCallback callback, Object result){
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        try{
            switch (callback.type){
                case chosen:
                    callback.service.log.debug("url:" + callback.type.url);
                    // The cast assumes the response body is a String.
                    callback.service.refreshHome(callback.context, (String) result);
                    break;
                case rank:
                    callback.service.parseHome(callback.context, (String) result);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.context.sendBroadcast(new Intent(callback.type.updateFailed));
        } catch (NullPointerException e){
            callback.context.sendBroadcast(new Intent(callback.type.updateFailed));
        }
    }

}
