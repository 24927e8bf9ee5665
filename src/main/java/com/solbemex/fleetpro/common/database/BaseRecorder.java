/*
 * Each named store has its own file, read once when the store is built and rewritten in full after
 * each change. Every public method locks the instance, so the reads, the changes and the file
 * write of one store never interleave.
 */
package com.solbemex.fleetpro.common.database;

import android.util.Log;

import com.solbemex.fleetpro.common.MobileNowApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * A named persistent store: a map kept in memory and written to the app's files folder with Java
 * serialization after every change, so values outlive the process. Values that cannot be
 * serialized stay in memory only.
 */
public class BaseRecorder {

    private static final String TAG = "BaseRecorder";
    private final String name;
    private final Map<String, Object> records = new LinkedHashMap<String, Object>();
    /**
     * Counter for add. It restarts at 1 in each new instance and is not saved, so add steps past
     * keys already loaded from the file.
     */
    private long nextId = 1;

    public BaseRecorder(String name) {
        this.name = name;
        load();
    }

    public synchronized Object get(Object key) {
        return records.get(key);
    }

    /**
     * A String argument picks this overload, which returns null for any value that is not a byte
     * array. get(Object) returns any value.
     */
    public synchronized byte[] get(String key) {
        Object value = records.get(key);
        return value instanceof byte[] ? (byte[]) value : null;
    }

    public synchronized void put(String key, Object value) {
        records.put(key, value);
        save();
    }

    /**
     * Stores a record under a new key and returns that key.
     */
    public synchronized String add(byte[] record) {
        String key;
        // Example: if keys 1 and 2 were loaded, the first add tries 1 and 2, then stores under 3.
        do {
            key = String.valueOf(nextId++);
        } while (records.containsKey(key));
        put(key, record);
        return key;
    }

    public synchronized void remove(String key) {
        // A missing key, or one that holds null, removes nothing and skips the write.
        if (records.remove(key) != null) save();
    }

    public synchronized void removeAll() {
        records.clear();
        save();
    }

    public synchronized Vector<String> getKeys() {
        return new Vector<String>(records.keySet());
    }

    private File file() {
        return new File(MobileNowApp.getInstance().getFilesDir(), name + ".store");
    }

    @SuppressWarnings("unchecked")
    private void load() {
        File f = file();
        if (!f.exists()) return;
        try {
            FileInputStream fileIn = new FileInputStream(f);
            try {
                ObjectInputStream in = new ObjectInputStream(fileIn);
                // putAll runs only after the whole map is read, so a failed read leaves the store
                // empty, not half filled.
                records.putAll((Map<String, Object>) in.readObject());
            } finally {
                fileIn.close();
            }
        } catch (Exception e) {
            Log.w(TAG, name + ": " + e);
        }
    }

    private void save() {
        // Values that cannot be serialized are left out of the written copy. They can be read
        // until the process ends but are gone after the next load.
        LinkedHashMap<String, Object> kept = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> entry : records.entrySet()) {
            if (isSerializable(entry.getValue())) kept.put(entry.getKey(), entry.getValue());
        }
        try {
            FileOutputStream fileOut = new FileOutputStream(file());
            try {
                ObjectOutputStream out = new ObjectOutputStream(fileOut);
                out.writeObject(kept);
                out.close();
            } finally {
                fileOut.close();
            }
        } catch (Exception e) {
            Log.w(TAG, name + ": " + e);
        }
    }

    private static boolean isSerializable(Object value) {
        if (!(value instanceof Serializable)) return false;
        // Checks the elements of a collection, and the keys and values of a map, one level deep
        // only. Nulls pass.
        if (value instanceof Iterable) {
            for (Object item : (Iterable<?>) value) {
                if (item != null && !(item instanceof Serializable)) return false;
            }
        }
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (entry.getKey() != null && !(entry.getKey() instanceof Serializable)) return false;
                if (entry.getValue() != null && !(entry.getValue() instanceof Serializable)) return false;
            }
        }
        return true;
    }
}
