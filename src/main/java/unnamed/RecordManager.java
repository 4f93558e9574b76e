/*
 * Saves a string array to a named MIDP record store, one record per string, and reads it back in
 * record-ID order. Each write deletes the store and recreates it, so a store always holds exactly
 * the last array written. Reading returns null when the store does not exist, and also when a read
 * fails before the result array is built.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class RecordManager {
    public static void writeRecords(String rsName, String[] records){
        writeRecordStore(rsName, records);
    }
    public static String[] readRecords(String rsName) {
        return readRecordStore(rsName);
    }

    /**
     * Method to read data from RMS
     */
    private static String[] readRecordStore(String rsName) {
        Vector strs = new Vector();
        String[] rsData = null;
        try {
            RecordStore application_rs = RecordStore.openRecordStore(rsName, false);
            // Record IDs are read as 1 to n, which matches a store that writeRecordStore has just
            // recreated, since a new store numbers its records from 1.
            for (int i = 0; i < application_rs.getNumRecords(); i++) {
                // A buffer of at least one byte is always passed; an empty record reads 0 bytes
                // and yields an empty string.
                byte[] bytes = new byte[1];
                if (application_rs.getRecordSize(i + 1) > 1) {
                    bytes = new byte[application_rs.getRecordSize(i + 1)];
                }
                int bytesRead = application_rs.getRecord(i + 1, bytes, 0);

                // Decoding with the platform default encoding mirrors getBytes in
                // writeRecordStore, so strings round-trip on the same device.
                strs.addElement(new String(bytes, 0, bytesRead));
            }
            application_rs.closeRecordStore();
            rsData = new String[strs.size()];
            for (int i = 0; i < rsData.length; i++) {
                rsData[i] = (String) strs.elementAt(i);
            }
        } catch (RecordStoreNotFoundException noRecord) {
            return null;
        } catch (Exception e) {
            System.out.println("Error in RecordManager.readRMS() :- " + e);
        }
        return rsData;
    }

    /**
     * Method to write data to RMS
     */
    private static void writeRecordStore(String rsName, String[] vals) {
        try {
            try {
                // Deleting a store that does not exist yet, as on the first write, fails here; the
                // failure is printed and the write goes on.
                RecordStore.deleteRecordStore(rsName);
            } catch (Exception e) {
                System.out.println("Error in RecordManager.writeRMS(), while deleteRecordStore :- " + e);            
            }
            RecordStore application_rs = RecordStore.openRecordStore(rsName, true);
            try {
                // Strings are added in array order, so their record IDs follow the array indexes
                // plus one.
                for (int i = 0; i < vals.length; i++) {
                    byte[] bytes = vals[i].getBytes();
                    application_rs.addRecord(bytes, 0, bytes.length);
                }
            } finally {
                // Closed even when a write fails, so the next write can delete the store.
                application_rs.closeRecordStore();
            }
        } catch (Exception e) {
            System.out.println("Error in RecordManager.writeRMS() :- " + e);
        }
    }
}
