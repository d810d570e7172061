/*
 * Stand-in for mobile-ffmpeg's execute callback (not served): only the member that the app calls.
 */
package com.arthenica.mobileffmpeg;

public interface ExecuteCallback {
    void apply(long executionId, int returnCode);
}
