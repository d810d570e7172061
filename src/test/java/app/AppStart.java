/*
 * Drives the launcher screen the way a user opening the app would, and prints to standard output
 * each laid-out project row with its thumbnail count, the empty-view text when it is visible, and
 * the title and message of every dialog still showing.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import app.brisadex.Activities.AllProjectActivity;
import videocutter.editor.R;

/**
 * Starts the app's launcher activity in Robolectric, its host here, on the storage folder named by
 * -Dstorage, and prints what the screen shows. Run it as the README says; the plain test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        // Fails with a NullPointerException when -Dstorage is not set, since new File(null)
        // rejects it.
        ShadowEnvironment.setExternalStorageDirectory(new File(System.getProperty("storage")).getAbsoluteFile().toPath());
        AllProjectActivity activity = Robolectric.buildActivity(AllProjectActivity.class).setup().get();
        // Runs the work queued on the main looper during start-up, including any dialog it raises,
        // before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = activity.findViewById(R.id.lv_projects);
        // getChildCount covers only the rows laid out on screen, not every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            RecyclerView strip = row.findViewById(R.id.rw_all_videos);
            System.out.println("row: " + ((TextView) row.findViewById(R.id.tv_folder_name)).getText()
                    + ", " + strip.getAdapter().getItemCount() + " thumbnails");
        }
        if (AllProjectActivity.emptyView.getVisibility() == View.VISIBLE)
            System.out.println("empty view: " + ((TextView) AllProjectActivity.emptyView).getText());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also keeps dialogs that were dismissed, so only those still showing
            // are printed.
            if (dialog.isShowing())
                System.out.println("dialog: " + ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText()
                        + ": " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
        }
    }
}
