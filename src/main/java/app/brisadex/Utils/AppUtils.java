/*
 * Static helpers for an Android UI. One deletes a list of files on a background AsyncTask behind a
 * modal progress dialog and then notifies a callback. Others keep a first-run flag in a private
 * preferences file, tint an ImageView, and build and show an alert dialog with one or two buttons
 * that share one listener.
 */
package app.brisadex.Utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.widget.ImageView;

import app.callbacks.FileOperationCallback;

import java.io.File;
import java.util.ArrayList;

public class AppUtils {
    /**
     * Returns at once. Files are deleted off the UI thread, and the callback runs on the UI thread
     * after the dialog is dismissed. A dialog is shown in either mode, so ctx must be able to host
     * one.
     */
    public static void deleteFiles(final Context ctx, final ArrayList<File> files, final boolean showprogress, final FileOperationCallback fileOperationCallback) {
        final AsyncTask<Void, Integer, Void> deleteTask = new AsyncTask<Void, Integer, Void>() {
            ProgressDialog pd;
            String message = "Deleted ";
            // The size is read once, when the task is built. The loop and the progress text use
            // this count even if the list changes later.
            int totalSize = files.size();

            @Override
            protected Void doInBackground(Void... voids) {
                for (int i = 0; i < totalSize; i++) {
                    File file = files.get(i);
                    // Missing entries are skipped without error.
                    if (file.exists()) {
                        file.delete();
                    }
                    // Without showprogress the plain wait dialog has no count to show, so no
                    // updates are posted.
                    if (showprogress) {
                        publishProgress(i);
                    }
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                // Worked example: index 3 of 8 files gives 3/8 = 0.375, which rounds to 38
                // percent, with the message Deleted 3/8. Doubles avoid integer division, which
                // would give 0 here.
                double av = values[0];
                double tot = totalSize;
                double percentage = av / tot;
                int pc = (int) Math.round(percentage * 100);
                pd.setMessage(message + values[0] + "/" + totalSize);
                // Switches the horizontal bar from the indeterminate state set in onPreExecute to
                // a determinate bar on a 0 to 100 scale.
                pd.setIndeterminate(false);
                pd.setMax(100);
                pd.setProgress(pc);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // A dialog is created in both branches because onPostExecute always dismisses pd.
                // The progress path gets a horizontal bar; the other path gets a plain titled wait
                // dialog.
                if (showprogress) {
                    pd = new ProgressDialog(ctx);
                    pd.setTitle("Deleting..");
                    pd.setIndeterminate(true);
                    pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

                } else {
                    pd = new ProgressDialog(ctx);
                    pd.setTitle("Please Wait");
                }

                // Non-cancelable, so the user cannot dismiss the dialog while the deletion runs.
                pd.setCancelable(false);
                pd.show();
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                pd.dismiss();
                // This also runs for an empty list: the loop does nothing and success is still
                // reported.
                fileOperationCallback.onOperationDone(true, "Files Deleted Successfully!");
            }
        };
        // An AsyncTask instance can run only once, so each call builds a new task.
        deleteTask.execute(new Void[]{});
    }

    /**
     * Both first-run methods share this private preferences file and the FIRSTTIME key.
     */
    private static SharedPreferences getPrefs(Context c) {
        return c.getSharedPreferences("VIDEOSPLITTERPREFS", Context.MODE_PRIVATE);
    }

    public static boolean isFirstTime(Context c) {
        SharedPreferences prefs = getPrefs(c);
        // Defaults to true, so a fresh install or cleared app data counts as the first time until
        // setFirstTimeDone stores false.
        return prefs.getBoolean("FIRSTTIME", true);
    }

    public static void setFirstTimeDone(Context c) {
        SharedPreferences prefs = getPrefs(c);
        // apply() writes to disk asynchronously but updates the in-memory value at once, so a
        // following isFirstTime call already returns false.
        prefs.edit().putBoolean("FIRSTTIME", false).apply();
    }

    public static void tintImage(ImageView imageView, int tint) {
        // SRC_IN keeps the image's alpha and replaces its colors with tint, so the icon's shape
        // stays and only its color changes.
        imageView.setColorFilter(tint, PorterDuff.Mode.SRC_IN);
    }

    public static void showAlertDialog(Context context, String title, String message, String positiveText, String negativeText, boolean showneg, boolean cancelable, DialogInterface.OnClickListener onClickListener) {
        // use AlertDialog.Builder to create a alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // set title.
        builder.setTitle(title);
        // set message.
        builder.setMessage(message)
                // set positive button.
                .setPositiveButton(positiveText
                        , onClickListener);
        // set negative button only when requested.
        if (showneg) {
            // The same listener serves both buttons and tells them apart by its which argument,
            // BUTTON_POSITIVE or BUTTON_NEGATIVE.
            builder.setNegativeButton(negativeText, onClickListener);
        }
        // set whether the dialog can be cancelled.
        builder.setCancelable(cancelable);

        // use builder to create a alert dialog instance.
        AlertDialog alertDialog = builder.create();

        // show in screen.
        alertDialog.show();
    }


}
