/*
 * Runs engine.a(request) on AsyncTask's background thread and reports around it through an
 * optional callback. callback.a() fires in onPreExecute before the work starts, and
 * callback.a(result) fires in onPostExecute with the engine's result. Engine, request and callback
 * are all fixed at construction.
 */
package unnamed;

import android.os.AsyncTask;

import u.aly.bv;
import u.aly.bw;
import u.aly.bx;

public class QueryTask extends AsyncTask {
    final bv engine;
    private bw request;
    private bv.a callback;

    public QueryTask(bv engine, bw request, bv.a callback) {
        super();
        this.engine = engine;
        this.request = request;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        // A null callback is allowed and silences both notifications.
        if (this.callback != null) {
            this.callback.a();
        }
    }

    /**
     * The params are ignored; the result comes only from engine.a applied to the request given at
     * construction.
     */
    protected bx.a fetch(Integer... params) {
        return this.engine.a(this.request);
    }

    protected void deliver(bx.a result) {
        if (this.callback != null) {
            this.callback.a(result);
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return fetch((Integer[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliver((bx.a) result);
    }
}
