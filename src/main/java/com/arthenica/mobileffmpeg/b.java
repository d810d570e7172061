package com.arthenica.mobileffmpeg;

import android.os.AsyncTask;

/**
 * Calls Config.b with the stored id and arguments in the background. The result arrives on the
 * main thread.
 */
public class b extends AsyncTask<Void, Integer, Integer> {

    private final Long c;
    private final String[] a;
    private final c_2 b;

    public b(final long executionId, final String[] arguments, final c_2 callback) {
        this.c = executionId;
        this.a = arguments;
        this.b = callback;
    }

    @Override
    protected Integer doInBackground(final Void... p) {
        return Config.b(c, a);
    }

    @Override
    protected void onPostExecute(final Integer result) {
        // With no callback, the result is dropped.
        if (b != null) {
            b.a(c, result);

        }
    }

}
