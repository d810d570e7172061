/*
 * Stand-in for mobile-ffmpeg's Config, whose native library is not served and can't run here: only the
 * member that the app calls. It hands the command on to Debian's ffmpeg program (package ffmpeg).
 */
package com.arthenica.mobileffmpeg;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Config {

    /**
     * Runs ffmpeg with exactly these arguments, waits for it and returns its exit code; 1 when it
     * can't be started or the wait is interrupted.
     */
    public static int ffmpegExecute(long executionId, String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.addAll(Arrays.asList(arguments));
        try {
            Process process = new ProcessBuilder(command)
                    .redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .start();
            process.getOutputStream().close();
            return process.waitFor();
        } catch (IOException e) {
            return 1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return 1;
        }
    }
}
