/*
 * Tests the launcher list against real folders under ProjectStorage.projectDir. Helpers reset that
 * folder, create project folders with empty part files and a set modification time, start the
 * activity, and read the rows back as name and thumbnail count. Tests then check row order, the
 * empty view, deleting through the confirmation dialog, and the order listPartFiles gives to parts
 * and projects. The other test classes reuse these static helpers.
 */
package app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.brisadex.Activities.AllProjectActivity;
import app.brisadex.Utils.PartFileUtils;
import app.brisadex.Utils.ProjectStorage;
import videocutter.editor.R;

/** The project list, deleting a project, and the order of parts. */
@RunWith(RobolectricTestRunner.class)
public class ProjectListTest {

    @Before
    public void setUp() {
        freshProjectDir();
    }

    /**
     * ProjectStorage.projectDir and FileProvider's roots are fixed once per class loader, which the test
     * classes share: every test points external storage at the same folder before either is read.
     */
    static void freshProjectDir() {
        // The path is relative, so it resolves against the working directory of the test run.
        ShadowEnvironment.setExternalStorageDirectory(new File("target/external-storage").getAbsoluteFile().toPath());
        deleteTree(ProjectStorage.projectDir);
        // Recreated empty, so no folder left by an earlier test adds a row.
        ProjectStorage.projectDir.mkdirs();
    }

    static void deleteTree(File file) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                deleteTree(child);
        file.delete();
    }

    /** A project folder with part_1.mp4 … part_N.mp4, modified at the given time. */
    static File project(String name, int parts, long modified) throws Exception {
        File dir = new File(ProjectStorage.projectDir, name);
        dir.mkdirs();
        for (int i = 1; i <= parts; i++)
            new File(dir, "part_" + i + ".mp4").createNewFile();
        // Set after the files are made, since creating them updates the folder's modification
        // time.
        dir.setLastModified(modified);
        return dir;
    }

    static ListView startList() {
        // setup runs create, start and resume; idling then runs the work queued during those
        // steps, so the rows are laid out.
        AllProjectActivity activity = Robolectric.buildActivity(AllProjectActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity.findViewById(R.id.lv_projects);
    }

    /** Each row on screen as "name:thumbnails". */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Counts only the rows laid out on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.tv_folder_name)).getText() + ":"
                    + ((RecyclerView) row.findViewById(R.id.rw_all_videos)).getAdapter().getItemCount());
        }
        return rows;
    }

    static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.tv_folder_name)).getText().toString().equals(name))
                return list.getChildAt(i);
        // The message lists the rows that are present, to show what the screen had instead.
        throw new AssertionError("no row " + name + " in " + rows(list));
    }

    private static AlertDialog clickDelete(ListView list, String name) {
        row(list, name).findViewById(R.id.img_delete).performClick();
        // Idles so the confirmation dialog exists before it is fetched.
        shadowOf(getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure to delete this project?", shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void listsOneRowPerProjectWithItsPartsAndGreyDeleteIcon() throws Exception {
        project("Older", 3, 1_000_000L);
        project("Newer", 2, 2_000_000L);
        ListView list = startList();

        // Newer, modified at 2000000 ms, comes before Older at 1000000 ms, so the newest is first.
        assertEquals(Arrays.asList("Newer:2", "Older:3"), rows(list));
        assertEquals(View.GONE, AllProjectActivity.emptyView.getVisibility());
        ImageView delete = row(list, "Older").findViewById(R.id.img_delete);
        // PorterDuffColorFilter compares by colour and mode, so this matches a filter of that
        // fixed colour in SRC_IN mode.
        assertEquals(new PorterDuffColorFilter(0xFFD3D3D3, PorterDuff.Mode.SRC_IN), delete.getColorFilter());
    }

    @Test
    public void noProjectShowsEmptyView() {
        startList();
        assertEquals(View.VISIBLE, AllProjectActivity.emptyView.getVisibility());
    }

    @Test
    public void deleteYesRemovesPartsFolderAndRowAndLastShowsEmptyView() throws Exception {
        File first = project("First", 2, 1_000_000L);
        File second = project("Second", 1, 2_000_000L);
        ListView list = startList();

        clickDelete(list, "First").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Removal is waited for rather than assumed to be immediate; the folder and its part files
        // must be gone.
        waitUntilGone(first);
        assertEquals(Arrays.asList("Second:1"), rows(list));
        assertEquals(View.GONE, AllProjectActivity.emptyView.getVisibility());

        clickDelete(list, "Second").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntilGone(second);
        // Uses the adapter count, since zero rows leaves nothing on screen to read.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, AllProjectActivity.emptyView.getVisibility());
    }

    private static void waitUntilGone(File dir) throws InterruptedException {
        for (int i = 0; i < 250 && dir.exists(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertFalse(dir + " still there", dir.exists());
    }

    @Test
    public void deleteNoLeavesEverything() throws Exception {
        File dir = project("Kept", 2, 1_000_000L);
        ListView list = startList();

        clickDelete(list, "Kept").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idles, pauses and idles again, so any removal that had started would have time to show
        // before the checks.
        shadowOf(getMainLooper()).idle();
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        assertEquals(2, dir.list().length);
        assertEquals(Arrays.asList("Kept:2"), rows(list));
    }

    @Test
    public void partOrder() throws Exception {
        File parts = project("Parts", 0, 0);
        for (String name : new String[]{"part_10.mp4", "part_2.mp4", "part_1.mp4"})
            new File(parts, name).createNewFile();
        // Set after the three files are created, since creating them would otherwise move the
        // folder's modification time.
        parts.setLastModified(500_000L);
        // Numeric order: by plain string order, part_10 would sort before part_2.
        assertEquals(Arrays.asList("part_1.mp4", "part_2.mp4", "part_10.mp4"), names(PartFileUtils.listPartFiles(parts.getPath())));

        File old = project("Old", 0, 1_000_000L);
        project("Recent", 0, 3_000_000L);
        project("Middle", 0, 2_000_000L);
        // Folders sort by modification time, newest first: 3000000, 2000000 and 1000000 ms, then
        // Parts at 500000 ms.
        assertEquals(Arrays.asList("Recent", "Middle", "Old", "Parts"), names(PartFileUtils.listPartFiles(ProjectStorage.projectDir.getPath())));

        // A missing folder and a plain file both give an empty list, not an error.
        assertTrue(PartFileUtils.listPartFiles(new File(old, "missing").getPath()).isEmpty());
        assertTrue(PartFileUtils.listPartFiles(new File(parts, "part_1.mp4").getPath()).isEmpty());
    }

    private static List<String> names(List<File> files) {
        List<String> names = new ArrayList<>();
        for (File f : files)
            names.add(f.getName());
        return names;
    }
}
