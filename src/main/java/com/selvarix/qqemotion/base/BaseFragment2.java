package com.selvarix.qqemotion.base;

import android.support.v4.app.ListFragment;

/**
 * Base of the app's list fragments.
 */
public abstract class BaseFragment2 extends ListFragment {
}
