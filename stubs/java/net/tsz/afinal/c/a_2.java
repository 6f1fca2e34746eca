// Stand-in for afinal's AjaxCallBack under its obfuscated name net.tsz.afinal.c.a_2: an
// AjaxCallBack<Object> whose success and failure arrive as a(Object) and a(Throwable, int, String).
package net.tsz.afinal.c;

import net.tsz.afinal.http.AjaxCallBack;

public abstract class a_2 extends AjaxCallBack<Object> {

    @Override
    public void onSuccess(Object t) {
        a(t);
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        a(t, errorNo, strMsg);
    }

    /** onSuccess */
    public void a(Object t) {
    }

    /** onFailure */
    public void a(Throwable t, int errorNo, String strMsg) {
    }
}
