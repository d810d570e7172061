/*
 * Runs real FFmpeg commands through AsyncFFmpegExecuteTask and checks that the callback receives
 * the task's id and the command's exit code. These reach the test only once the main looper is
 * idled.
 */
package app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.arthenica.mobileffmpeg.AsyncFFmpegExecuteTask;
import com.arthenica.mobileffmpeg.ExecuteCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** An FFmpeg command in the background, its return code on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class FfmpegTaskTest {
    /**
     * Index 0 holds the id and index 1 the exit code; -1 means the callback has not run yet. JUnit
     * builds a new instance for each test, so each test starts unset.
     */
    private final long[] result = {-1, -1};

    private final ExecuteCallback callback = new ExecuteCallback() {
        @Override
        public void apply(long executionId, int returnCode) {
            result[0] = executionId;
            result[1] = returnCode;
        }
    };

    private void runAndWait(String... args) throws InterruptedException {
        new AsyncFFmpegExecuteTask(42, args, callback).execute();
        // Polls up to 1000 times at 20 ms, about 20 seconds, idling the main looper each time so
        // onPostExecute can deliver the result.
        for (int i = 0; i < 1000 && result[0] == -1; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(42, result[0]);
    }

    @Test
    public void makesAClipAndReturnsZero() throws Exception {
        // The .mp4 suffix lets ffmpeg choose the output container from the file name.
        File clip = new File(File.createTempFile("clip", "").getPath() + ".mp4");
        clip.deleteOnExit();
        runAndWait("-y", "-f", "lavfi", "-i", "testsrc=duration=1:size=160x120:rate=10", clip.getPath());
        assertEquals(0, result[1]);
        assertTrue(clip.length() > 0);
    }

    @Test
    public void missingInputReturnsNonZero() throws Exception {
        runAndWait("-i", "/nonexistent/input.mp4", "/tmp/out.mp4");
        assertNotEquals(0, result[1]);
    }

    @Test
    public void noCallbackIsFine() throws Exception {
        new AsyncFFmpegExecuteTask(7, new String[]{"-version"}, null).execute();
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
    }
}
