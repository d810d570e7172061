/*
 * Stand-in for the Firebase Realtime Database client's reference to one path (see FirebaseDatabase).
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    /**
     * Reads the node at this path from the data file and hands it to the listener on the main thread:
     * a snapshot (without children where there is no node), or an error when the file can't be read.
     * The file is read once: later changes to it are not delivered.
     */
    public void addValueEventListener(final ValueEventListener listener) {
        Runnable delivery;
        try {
            String name = System.getProperty(FirebaseDatabase.DATA_FILE_PROPERTY);
            if (name == null)
                throw new IllegalStateException("no data file: set -D" + FirebaseDatabase.DATA_FILE_PROPERTY);
            Object node = new JSONTokener(new String(Files.readAllBytes(new File(name).toPath()), StandardCharsets.UTF_8)).nextValue();
            String key = null;
            for (String segment : path.split("/")) {
                if (segment.isEmpty())
                    continue;
                node = node instanceof JSONObject ? ((JSONObject) node).opt(segment) : null;
                key = segment;
            }
            final DataSnapshot snapshot = new DataSnapshot(key, node);
            delivery = new Runnable() {
                @Override
                public void run() {
                    listener.onDataChange(snapshot);
                }
            };
        } catch (Exception e) {
            final DatabaseError error = new DatabaseError("Could not read " + path + ": " + e, e);
            delivery = new Runnable() {
                @Override
                public void run() {
                    listener.onCancelled(error);
                }
            };
        }
        new Handler(Looper.getMainLooper()).post(delivery);
    }
}
