/*
 * Tests the part grid reached from a project row, and playing a part from a row's thumbnail strip.
 * Each test builds a fresh project folder with two parts whose durations are registered with
 * Robolectric's media player shadow. It then either opens the grid through the row's see-all tap
 * and reads durations and selection marks from the laid-out cells, or taps the first thumbnail and
 * checks the intent or toast it produces.
 */
package app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.adapters.VideoGridAdapter;
import app.brisadex.Activities.PartsPreviewActivity;
import app.brisadex.Utils.PartFileUtils;
import videocutter.editor.R;

/** Opening a project and playing a part. */
@RunWith(RobolectricTestRunner.class)
public class OpenAndPlayTest {
    private File project;

    @Before
    public void makeProject() throws Exception {
        ProjectListTest.freshProjectDir();
        project = ProjectListTest.project("Trip", 2, 1_000_000L);
        // Durations are keyed by the file's Uri data source, so the grid's player reads of these
        // exact files get them.
        duration(new File(project, "part_1.mp4"), 125000);
        duration(new File(project, "part_2.mp4"), 3900000);
    }

    private static void duration(File file, int ms) {
        // The second MediaInfo argument is the preparation delay, here none.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(file)),
                new ShadowMediaPlayer.MediaInfo(ms, 0));
    }

    /** Taps the project's row as a user does, and starts the screen that it asks for. */
    private GridView openProject() {
        ListView list = ProjectListTest.startList();
        ProjectListTest.row(list, "Trip").findViewById(R.id.rl_see_all).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PartsPreviewActivity.class.getName(), intent.getComponent().getClassName());
        // The grid must receive the project's absolute path under the extra key that
        // PartsPreviewActivity reads.
        assertEquals(project.getAbsolutePath(), intent.getStringExtra("dir_Path"));
        PartsPreviewActivity preview = Robolectric.buildActivity(PartsPreviewActivity.class, intent).setup().get();
        return preview.findViewById(R.id.gv_parts);
    }

    /** Lets the background duration reads finish, then lays the grid out again. */
    private static List<String> durations(GridView grid, int count) throws InterruptedException {
        List<String> shown = new ArrayList<>();
        for (int wait = 0; wait < 250; wait++) {
            // Idling first applies the results that background reads posted to the main thread.
            shadowOf(getMainLooper()).idle();
            shown.clear();
            for (int i = 0; i < grid.getChildCount(); i++)
                shown.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_duration)).getText().toString());
            // Stops once every cell exists and at least one duration is shown, so a part whose
            // read fails can still leave its cell blank. Otherwise it gives up after about 5
            // seconds (250 × 20 ms).
            if (shown.size() == count && !String.join("", shown).isEmpty())
                break;
            Thread.sleep(20);
        }
        return shown;
    }

    private static List<Integer> marks(GridView grid) {
        // Idles so the grid's redraw after a tap or select-all is laid out before the marks are
        // read.
        shadowOf(getMainLooper()).idle();
        List<Integer> marks = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++)
            marks.add(grid.getChildAt(i).findViewById(R.id.iv_selection).getVisibility());
        return marks;
    }

    @Test
    public void gridShowsPartsWithDurationsAndTogglesSelection() throws Exception {
        GridView grid = openProject();
        // 125000 ms is 125 s, shown as 02:05; 3900000 ms is 3900 s, which is 65 whole minutes,
        // shown as 65:00 with no hour part.
        assertEquals(Arrays.asList("02:05", "65:00"), durations(grid, 2));

        // Goes through the grid's item-click listener, which toggles cell 1 only.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE), marks(grid));
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        assertEquals(Arrays.asList(View.GONE, View.GONE), marks(grid));

        ((View) grid.getParent()).findViewById(R.id.btn_select_all).performClick();
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE), marks(grid));
    }

    @Test
    public void setFilesShowsTheNewDurationsAndNoMark() throws Exception {
        File other = ProjectListTest.project("Other", 2, 2_000_000L);
        duration(new File(other, "part_1.mp4"), 61000);
        duration(new File(other, "part_2.mp4"), 0);
        GridView grid = openProject();
        // Waits for the first durations and selects all beforehand, so the asserts below show
        // setFiles replacing the shown text and clearing every mark.
        durations(grid, 2);
        ((View) grid.getParent()).findViewById(R.id.btn_select_all).performClick();

        ((VideoGridAdapter) grid.getAdapter()).setFiles(PartFileUtils.listPartFiles(other.getPath()));
        // 61000 ms is 61 s, shown as 01:01; 0 ms gives 00:00.
        assertEquals(Arrays.asList("01:01", "00:00"), durations(grid, 2));
        assertEquals(Arrays.asList(View.GONE, View.GONE), marks(grid));
    }

    @Test
    public void partThePlayerCannotOpenShowsNoDurationAndTheOthersStillShow() throws Exception {
        // Opening part_2 now fails with an IOException, so only its cell stays blank.
        ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.fromFile(new File(project, "part_2.mp4"))), new IOException("damaged"));
        assertEquals(Arrays.asList("02:05", ""), durations(openProject(), 2));
    }

    private static View firstThumbnail() {
        View row = ProjectListTest.row(ProjectListTest.startList(), "Trip");
        // Child 0 of the strip is part_1, the first part in order.
        return ((RecyclerView) row.findViewById(R.id.rw_all_videos)).getChildAt(0);
    }

    @Test
    public void thumbnailTapPlaysThePartThroughTheFileProvider() {
        firstThumbnail().performClick();

        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("video/*", intent.getType());
        assertEquals("content", intent.getData().getScheme());
        assertEquals("videocutter.editor.my.package.name.provider", intent.getData().getAuthority());
        assertTrue(intent.getData().getPath().endsWith("/Trip/part_1.mp4"));
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void thumbnailTapWithNoPlayerShowsToast() {
        // With this set, Robolectric throws ActivityNotFoundException for an intent that no
        // activity handles, and the test expects the toast in response.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        firstThumbnail().performClick();
        assertEquals("Something went wrong.", ShadowToast.getTextOfLatestToast());
    }
}
