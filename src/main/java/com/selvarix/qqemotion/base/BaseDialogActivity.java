package com.selvarix.qqemotion.base;

/**
 * Base of the activities shown as dialogs (their manifest entry gives the dialog theme).
 */
public abstract class BaseDialogActivity extends BaseActivity {
}
