/*
 * Base for classes that keep their data in one named MIDP record store, which the constructor
 * opens and creates if absent. Its synchronized methods add, replace, delete and enumerate
 * records, turning store exceptions into -1 or false results. close deletes the store when it
 * holds no records, and compact goes through close and then reopens the store.
 */
package unnamed;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public abstract class RecordStoreWrapper {
    /**
     * Stays null if the constructor fails to open the store.
     */
    public RecordStore store = null;

    public RecordStoreWrapper(String recordStoreName) {
        try {
            store = RecordStore.openRecordStore(recordStoreName, true);
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty store is deleted after closing, so empty record stores don't stay on the device.
     */
    public final void close() throws RecordStoreNotOpenException, RecordStoreException {
        if (store.getNumRecords() == 0) {
            String storeName = store.getName();
            store.closeRecordStore();
            RecordStore.deleteRecordStore(storeName);
            return;
        } else {
            store.closeRecordStore();
        }
    }

    /**
     * Returns the new record id, or -1 when data is null or the store refuses the write.
     */
    public final synchronized int addRecord(byte[] data) {
        int id = -1;
        if (data != null) {
            try {
                id = store.addRecord(data, 0, data.length);
            } catch (RecordStoreException rsfex) {
                System.out.println(rsfex);
                rsfex.printStackTrace();
            }
        }
        return id;
    }

    /**
     * Replaces the whole record; data must be non-null because its length is read.
     */
    public final synchronized boolean updateRecord(int recordId, byte[] data) {
        try {
            store.setRecord(recordId, data, 0, data.length);
        } catch (RecordStoreException rsfex) {
            System.out.println(rsfex);
            rsfex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns false for an unknown id or any other store error.
     */
    public final synchronized boolean deleteRecord(int recordId) {
        try {
            store.deleteRecord(recordId);
        } catch (RecordStoreException rsnfex) {
            return false;
        }
        return true;
    }

    /**
     * Enumerates every record, with no filter, in the sorter's order; keepUpdated false makes it a
     * snapshot that does not follow later changes.
     */
    public final synchronized RecordEnumeration enumerateRecords(RecordComparator sorter)
            throws RecordStoreNotOpenException {
        RecordEnumeration recordsEnum = store.enumerateRecords(null, sorter, false);
        return recordsEnum;
    }

    /**
     * Because this goes through close, an empty store is deleted and then recreated empty under
     * the same name.
     */
    public final synchronized void compact() {
        try {
            String storeName = store.getName();
            close();
            store = RecordStore.openRecordStore(storeName, true);
        } catch (RecordStoreException rsnfex) {
        }
    }
}
