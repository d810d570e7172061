/*
 * Stand-in for the Firebase Realtime Database client (not served, and its server can't be had here).
 * Only the members that the app calls. The database is a local JSON file named by the system property
 * firebase.database.file.
 */
package com.google.firebase.database;

public class FirebaseDatabase {
    static final String DATA_FILE_PROPERTY = "firebase.database.file";
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
