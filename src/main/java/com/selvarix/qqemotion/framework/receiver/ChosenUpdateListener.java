/*
 * Callback contract for the three outcomes of a chosen-list update, which ChosenUpdateReceiver
 * dispatches by broadcast action.
 */
package com.selvarix.qqemotion.framework.receiver;

public interface ChosenUpdateListener {
    public void onChosenSucc();
    public void onChosenFailed();
    public void onChosenLatest();
}
