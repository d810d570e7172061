package com.arthenica.mobileffmpeg;

import android.os.AsyncTask;

/**
 * Calls Config.ffmpegExecute with the stored id and arguments in the background. The result arrives
 * on the main thread.
 */
public class AsyncFFmpegExecuteTask extends AsyncTask<Void, Integer, Integer> {

    private final Long executionId;
    private final String[] arguments;
    private final ExecuteCallback executeCallback;

    public AsyncFFmpegExecuteTask(final long executionId, final String[] arguments, final ExecuteCallback callback) {
        this.executionId = executionId;
        this.arguments = arguments;
        this.executeCallback = callback;
    }

    @Override
    protected Integer doInBackground(final Void... p) {
        return Config.ffmpegExecute(executionId, arguments);
    }

    @Override
    protected void onPostExecute(final Integer result) {
        // With no callback, the result is dropped.
        if (executeCallback != null) {
            executeCallback.apply(executionId, result);

        }
    }

}
