/*
 * Stand-in for the Firebase Realtime Database client's snapshot of one node (see FirebaseDatabase).
 */
package com.google.firebase.database;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value == JSONObject.NULL ? null : value;
    }

    public String getKey() {
        return key;
    }

    /**
     * The node's children, ordered by key; none for a leaf or a missing node.
     */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JSONObject) {
            JSONObject node = (JSONObject) value;
            TreeSet<String> keys = new TreeSet<>();
            for (Iterator<String> it = node.keys(); it.hasNext(); )
                keys.add(it.next());
            for (String child : keys)
                children.add(new DataSnapshot(child, node.opt(child)));
        }
        return children;
    }

    /**
     * Throws ClassCastException when the stored value is not of that type.
     */
    public <T> T getValue(Class<T> type) {
        return type.cast(value);
    }
}
