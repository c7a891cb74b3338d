/*
 * Reads and writes byte records in device record stores named by a fixed prefix plus a numeric id.
 * Each operation opens the store, acts on it and closes it again through closeStore. Exceptions
 * are swallowed, so failures show only as false, null or an empty count.
 */
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

public final class RecordStoreAccess {
    /**
     * Example: id 3 gives the prefix, an underscore and 3.
     */
    private static String buildStoreName(int id) {return (new StringBuffer()).append(String.valueOf("superbat.1p")).append("_").append(String.valueOf(id)).toString();}

    public static void deleteStore(int id) {
        try {
            RecordStore.deleteRecordStore(buildStoreName(id));
        } catch (Exception e) {
        }
    }

    public static boolean hasStore(int id) {
        RecordStore rs = null;
        int count = 0;
        try {
            // The store is opened without creation, so a missing store counts as having no records
            // rather than being made.
            rs = RecordStore.openRecordStore(buildStoreName(id), false);
            count = rs.getNumRecords();
        } catch (Exception e) {
        }
        closeStore(rs);
        return count != 0;
    }

    public static byte[] readRecord(int storeId, int recordId) {
        RecordStore rs = null;
        byte[] data = null;
        try {
            rs = RecordStore.openRecordStore(buildStoreName(storeId), false);
            data = rs.getRecord(recordId);
        } catch (Exception e) {
        }
        closeStore(rs);
        return data;
    }

    public static boolean writeRecord(int storeId, int recordId, byte[] data) {
        boolean ok = false;
        RecordStore rs = null;
        String name = buildStoreName(storeId);
        try {
            try {
                rs = RecordStore.openRecordStore(name, false);
            } catch (Exception e) {
                closeStore(null);
                // The store is created only when opening an existing one fails.
                rs = RecordStore.openRecordStore(name, true);
            }
            rs.setRecord(recordId, data, 0, data.length);
            ok = true;
        } catch (InvalidRecordIDException e) {
            try {
                rs.addRecord(data, 0, data.length);
                ok = true;
            } catch (Exception e2) {
            }
        } catch (Exception e) {
        }
        closeStore(rs);
        return ok;
    }

    private static void closeStore(RecordStore rs) {
        if (rs != null) {
            try {
                rs.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }
}
