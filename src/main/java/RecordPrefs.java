/*
 * String settings (the uid) kept in an RMS record store, one record a key and its value: read when
 * built, written back whole by save.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordPrefs {

    private static final String STORE_NAME = "prefs";

    /**
     * Holds the whole key-to-value table in memory. get and put touch only this table, and nothing
     * is stored until save.
     */
    private final Hashtable values = new Hashtable();

    public RecordPrefs() throws RecordStoreException, IOException {
        // true creates the store if it is missing, so the first run starts with an empty table.
        RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
        try {
            RecordEnumeration records = store.enumerateRecords(null, null, false);
            while (records.hasNextElement()) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(records.nextRecord()));
                // Each record is two writeUTF strings, the key then the value. If two records
                // share a key, the one read later wins.
                values.put(in.readUTF(), in.readUTF());
            }
        } finally {
            // The store is closed even when a record fails to read, and the exception still
            // reaches the caller.
            store.closeRecordStore();
        }
    }

    public final String get(String key) {
        // Returns null for a key that was never put or loaded.
        return (String) values.get(key);
    }

    public final void put(String key, String value) {
        // Hashtable throws NullPointerException for a null key or value.
        values.put(key, value);
    }

    public final void save() throws RecordStoreException {
        // the constructor made the store, so there is one to replace
        RecordStore.deleteRecordStore(STORE_NAME);
        RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
        try {
            for (Enumeration keys = values.keys(); keys.hasMoreElements();) {
                String key = (String) keys.nextElement();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(bytes);
                out.writeUTF(key);
                out.writeUTF((String) values.get(key));
                // Writes one record for each entry in the table.
                store.addRecord(bytes.toByteArray(), 0, bytes.size());
            }
        } catch (IOException e) {
            // An IOException is wrapped, so callers handle only RecordStoreException.
            throw new RecordStoreException(e.getMessage());
        } finally {
            // The old store is deleted first, so a failure partway through leaves only the entries
            // written so far.
            store.closeRecordStore();
        }
    }
}
