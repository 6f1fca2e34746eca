// Stand-in for afinal's AsyncTask under its obfuscated name net.tsz.afinal.b.g: the same task as
// net.tsz.afinal.core.AsyncTask (this name extends it) with the obfuscated member names:
// a(Object[]) doInBackground, a() onPreExecute, a(Object) onPostExecute, b(Object[])
// onProgressUpdate, c() getStatus, d(...) execute, e(...) publishProgress, e() isCancelled,
// a(boolean) cancel.
// The params and progress arrays reach a(Object[]) and b(Object[]) as the caller passed them.
package net.tsz.afinal.b;

import net.tsz.afinal.core.AsyncTask;

public abstract class g extends AsyncTask<Object, Object, Object> {

    protected abstract Object a(Object[] params);

    protected void a() {
    }

    protected void a(Object result) {
    }

    protected void b(Object[] progress) {
    }

    @Override
    protected Object doInBackground(Object... params) {
        return a(params);
    }

    @Override
    protected void onPreExecute() {
        a();
    }

    @Override
    protected void onPostExecute(Object result) {
        a(result);
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        b(values);
    }

    /** getStatus() */
    public p c() {
        switch (getStatus()) {
            case PENDING:
                return p.PENDING;
            case RUNNING:
                return p.RUNNING;
            default:
                return p.FINISHED;
        }
    }

    /** execute(params) */
    public g d(Object... params) {
        execute(params);
        return this;
    }

    /** publishProgress(values) */
    protected void e(Object... values) {
        publishProgress(values);
    }

    /** isCancelled() */
    public boolean e() {
        return isCancelled();
    }

    /** cancel(mayInterruptIfRunning) */
    public boolean a(boolean mayInterruptIfRunning) {
        return cancel(mayInterruptIfRunning);
    }
}
