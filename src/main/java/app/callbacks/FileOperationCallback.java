/*
 * Reports whether a file operation succeeded, with a message.
 */
package app.callbacks;

public interface FileOperationCallback {
    void onOperationDone(boolean isSuccess, String message);
}
