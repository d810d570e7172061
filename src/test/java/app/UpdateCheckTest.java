/*
 * Tests the update dialog that the launcher raises from the version data it reads, and the ad-id
 * and first-run helpers. Each update test writes JSON to a temporary file and names it in the
 * firebase.database.file property. It then starts the launcher and idles the main looper so the
 * posted read result arrives, and checks the dialog and what its buttons do.
 */
package app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.brisadex.Activities.AllProjectActivity;
import app.brisadex.Utils.AppUtils;
import app.brisadex.Utils.UpdateChecker;

/** The update check, ad unit ids and the first-run flag. The manifest's versionCode is 1. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Before
    public void setUp() {
        // Starting the launcher lists projects, so a fresh folder keeps leftovers from other tests
        // out.
        ProjectListTest.freshProjectDir();
    }

    @After
    public void clearDataFile() {
        // Cleared so a later test does not read this test's data file.
        System.clearProperty("firebase.database.file");
    }

    private static AllProjectActivity startWith(String json) throws Exception {
        File data = File.createTempFile("firebase", ".json");
        data.deleteOnExit();
        Files.write(data.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.database.file", data.getPath());
        AllProjectActivity activity = Robolectric.buildActivity(AllProjectActivity.class).setup().get();
        // The data read is posted to the main looper, so nothing is shown until the looper is
        // idled.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static AlertDialog updateDialog(String message) {
        // Takes the newest dialog and checks that it is the showing update dialog with the given
        // message.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Update", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    @Test
    public void newerVersionWithMinFlagOneCancelFinishes() throws Exception {
        // Remote versionCode 2 is above the installed 1, and minVersion 1 makes the update
        // required, so cancelling finishes the launcher.
        AllProjectActivity activity = startWith("{\"brisaDexAppInfo\": {\"versionCode\": \"2\", \"minVersion\": \"1\"}}");
        updateDialog("Outdated version please update to latest version!...").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newerVersionWithMinFlagZeroCancelStaysAndUpdateOpensStore() throws Exception {
        // versionCode 7 is also newer, but minVersion 0 makes the update optional, so cancelling
        // keeps the launcher open.
        AllProjectActivity activity = startWith("{\"brisaDexAppInfo\": {\"versionCode\": \"7\", \"minVersion\": \"0\"}}");
        AlertDialog dialog = updateDialog("New Update is available!");
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        // The update button starts a view intent for the app's store page.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=videocutter.editor", store.getDataString());
    }

    @Test
    public void equalVersionOrUnreadableDataShowsNothing() throws Exception {
        // versionCode 1 equals the installed version, so no dialog appears.
        startWith("{\"brisaDexAppInfo\": {\"versionCode\": \"1\", \"minVersion\": \"1\"}}");
        assertNull(ShadowDialog.getLatestDialog());

        // A file that can't be read gives the listener an error instead of data, and no dialog
        // follows either.
        System.setProperty("firebase.database.file", "/nonexistent/firebase.json");
        Robolectric.buildActivity(AllProjectActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void adIdsStoredValueWinsElseBundled() {
        Context c = RuntimeEnvironment.getApplication();
        // With nothing stored yet, each getter falls back to the bundled string resource.
        assertEquals(c.getString(videocutter.editor.R.string.admob_banner_id), UpdateChecker.getBannerAdId(c));
        assertEquals(c.getString(videocutter.editor.R.string.admob_interstitial_id), UpdateChecker.getInterstitialAdId(c));
        assertEquals(c.getString(videocutter.editor.R.string.native_advanced_ad_keys), UpdateChecker.getNativeAdId(c));

        // commit writes synchronously, so the reads below see the values stored under these keys.
        c.getSharedPreferences("AdKeysPrefs", Context.MODE_PRIVATE).edit()
                .putString("BANNERKEY", "banner").putString("INTERSTITIALKEY", "interstitial").putString("NATIVEKEY", "native").commit();
        assertEquals("banner", UpdateChecker.getBannerAdId(c));
        assertEquals("interstitial", UpdateChecker.getInterstitialAdId(c));
        assertEquals("native", UpdateChecker.getNativeAdId(c));
    }

    @Test
    public void firstTimeUntilSetDone() {
        Context c = RuntimeEnvironment.getApplication();
        // The flag starts true in a fresh app and stays false once setFirstTimeDone has run.
        assertTrue(AppUtils.isFirstTime(c));
        AppUtils.setFirstTimeDone(c);
        assertFalse(AppUtils.isFirstTime(c));
    }
}
