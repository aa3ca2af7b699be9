/*
 * Keeps the app's settings as id/value pairs in a record store; each record is an int id written
 * with DataOutputStream, followed by a UTF string. On construction every record is read into an
 * in-memory Vector of PostRecords. An empty store is first seeded with placeholders and defaults,
 * and loginRequired is raised. getSetting and putSetting work only on the Vector, so changes reach
 * the store only when applyAll writes each cached pair back, using its setting id as the record
 * id.
 */
package unnamed;

import de.quatevio.mobiblog.MobiBlog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStoreException;


public final class SettingsStore extends RecordStoreWrapper {
    private final MobiBlog blog;
    /**
     * Cached settings. Their order is not by id, because putSetting appends at the end.
     */
    private Vector records;


    // open settings store
    public SettingsStore(String name, MobiBlog inst) {
        super(name);
        blog = inst;
        records = new Vector();

        loadRecords();
    }


    // extract records into vector
    private void loadRecords() {
        try {
            RecordEnumeration e = enumerateRecords(null);
            // An empty store means this is the first run: defaults are written, and the
            // enumeration is recreated so that it sees the new records.
            if (e.numRecords() == 0) {
                writeDefaults();
                e.destroy();
                e = enumerateRecords(null);

                // The flag is raised only on this seeding path.
                blog.loginRequired = true;
            }

            while (e.hasNextElement()) {
                byte[] entry = e.nextRecord();
                // The one-space placeholder records are a single byte, so any that writeDefaults
                // did not overwrite are skipped here.
                if (entry.length > 4) {
                    try {
                        records.addElement(decodeEntry(entry));
                    }
                    catch (Exception ex) {
                        // skip invalid entries
                    }
                }
            }
            e.destroy();
        }
        catch (RecordStoreException ex) {
            System.out.println(ex);
            ex.printStackTrace();
        }
    }


    // batch-update all settings
    public final void applyAll() {
        // Writes every cached pair back, using its setting id as the record id; no record is added
        // or removed.
        for (int i = 0; i < records.size(); i++) {
            PostRecord rec = (PostRecord)records.elementAt(i);
            updateRecord(rec.id, rec.toBytes());
        }
    }


    // construct post record from RMS entry
    private PostRecord decodeEntry(byte[] entry) {
        try {
            PostRecord rec;
            DataInputStream in;
            ByteArrayInputStream bais;

            bais = new ByteArrayInputStream(entry);
            in = new DataInputStream(bais);

            // Reads the layout that writeDefaults produces: an int id, then a UTF value, kept as
            // the PostRecord's id and title.
            rec = new PostRecord(in.readInt(),
                                 in.readUTF());

            in.close();
            return rec;
        }
        catch (IOException ex) {
            // A record that cannot be decoded yields null instead of an exception.
            return null;
        }
    }


    // find setting value
    public final String getSetting(int id) {
        // Linear search for the first match. It returns null for any id that was never loaded or
        // put, so callers that compare the result must get an id that exists.
        PostRecord rec;
        for (int i = 0; i < records.size(); i++) {
            rec = ((PostRecord)records.elementAt(i));
            if (rec.id == id) {
                return rec.title;
            }
        }
        return null;
    }


    // set setting value
    public final void putSetting(int id, String value) {
        // Drops the cached pair with this id and appends the new one at the end. Nothing reaches
        // the store until applyAll.
        PostRecord rec;
        for (int i = 0; i < records.size(); i++) {
            rec = ((PostRecord)records.elementAt(i));
            if (rec.id == id) {
                records.removeElementAt(i);
            }
        }
        records.addElement(new PostRecord(id, value));
    }


    // write default settings to RMS
    private void writeDefaults() {
        // Adds 40 one-byte placeholder records before the defaults are written into records by id.
        for (int i = 0; i < 40; i++) {
            addRecord(" ".getBytes());
        }

        String lang = null;
        try {
                // microedition.locale is the standard MIDP locale property, e.g. "de-DE", and
                // prefix matching on it chooses the language.
                lang = System.getProperty("microedition.locale");
        }
        catch (Exception ex) {
            lang = "en";
        }

        // the locale property may be undefined on some devices
        if (lang == null) {
            lang = "en";
        }

        // The language index selects the entry in the Strings arrays: de is 1, es is 2, cs (Czech)
        // is 3, anything else is 0.
        if (lang.startsWith("de")) {
            MobiBlog.language = 1;
        }
        else if (lang.startsWith("es")) {
            MobiBlog.language = 2;
        }
        else if (lang.startsWith("cs")) {
            MobiBlog.language = 3;
        }
        else {
            MobiBlog.language = 0;
        }

        // One buffer and one stream are reused. Each setting writes its int id and UTF value,
        // flushes, copies the bytes into the record with the same id, and then reset empties the
        // buffer.
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final int defaultBlogId = 6;
        final String defaultCameraEncoding = "jpeg";
        final String defaultCameraResolution = "width=160&height=120";

        try {
            DataOutputStream out = new DataOutputStream(baos);

            out.writeInt(1);
            out.writeUTF("tester");
            out.flush();
            updateRecord(1, baos.toByteArray());
            // Without reset, the next record would also contain the bytes of every earlier
            // setting.
            baos.reset();

            out.writeInt(2);
            out.writeUTF("test");
            out.flush();
            updateRecord(2, baos.toByteArray());
            baos.reset();

            out.writeInt(3);
            // The numeric default is stored as text, so the record holds "6".
            out.writeUTF(String.valueOf(defaultBlogId));
            out.flush();
            updateRecord(3, baos.toByteArray());
            baos.reset();

            out.writeInt(4);
            out.writeUTF("true");
            out.flush();
            updateRecord(4, baos.toByteArray());
            baos.reset();

            out.writeInt(5);
            // Setting 5 chooses the link markup in SavedPicturesList; "false" gives an inline
            // image tag.
            out.writeUTF("false");
            out.flush();
            updateRecord(5, baos.toByteArray());
            baos.reset();

            out.writeInt(11);
            out.writeUTF("www.journal-host.example");
            out.flush();
            updateRecord(11, baos.toByteArray());
            baos.reset();

            out.writeInt(12);
            out.writeUTF("80");
            out.flush();
            updateRecord(12, baos.toByteArray());
            baos.reset();

            out.writeInt(13);
            out.writeUTF("/cgi-bin/mt-xmlrpc.cgi");
            out.flush();
            updateRecord(13, baos.toByteArray());
            baos.reset();

            out.writeInt(14);
            out.writeUTF("true");
            out.flush();
            updateRecord(14, baos.toByteArray());
            baos.reset();

            out.writeInt(21);
            out.writeUTF("false");
            out.flush();
            updateRecord(21, baos.toByteArray());
            baos.reset();

            out.writeInt(22);
            out.writeUTF("3");
            out.flush();
            updateRecord(22, baos.toByteArray());
            baos.reset();

            out.writeInt(23);
            out.writeUTF("false");
            out.flush();
            updateRecord(23, baos.toByteArray());
            baos.reset();

            out.writeInt(24);
            out.writeUTF("3");
            out.flush();
            updateRecord(24, baos.toByteArray());
            baos.reset();

            out.writeInt(25);
            // Stores the language index detected above, e.g. "1" for a German locale.
            out.writeUTF(String.valueOf(MobiBlog.language));
            out.flush();
            updateRecord(25, baos.toByteArray());
            baos.reset();

            out.writeInt(6);
            out.writeUTF(defaultCameraEncoding);
            out.flush();
            updateRecord(6, baos.toByteArray());
            baos.reset();

            out.writeInt(7);
            // Setting 7 is appended to the encoding in the snapshot query, giving
            // "encoding=jpeg&width=160&height=120" with these defaults.
            out.writeUTF(defaultCameraResolution);
            out.flush();
            updateRecord(7, baos.toByteArray());
            baos.reset();

			out.writeInt(38);
            // An empty value still gives a 6-byte record (a 4-byte int plus a 2-byte zero length),
            // so loadRecords keeps it.
            out.writeUTF("");
            out.flush();
            updateRecord(38, baos.toByteArray());
            baos.reset();

            out.writeInt(39);
            out.writeUTF("");
            out.flush();
            updateRecord(39, baos.toByteArray());
            baos.reset();

            // Setting 26 makes SavedPicturesList ask for confirmation before it deletes.
            out.writeInt(26);
            out.writeUTF("true");
            out.flush();
            updateRecord(26, baos.toByteArray());
            baos.reset();

            // photo shutter sound
            out.writeInt(27);
            out.writeUTF("true");
            out.flush();
            updateRecord(27, baos.toByteArray());
            baos.reset();


			out.writeInt(10);
            // Same version text as the one shown on the About form.
            out.writeUTF("1.2.8");
            out.flush();
            updateRecord(10, baos.toByteArray());
            baos.reset();

            out.writeInt(16);
            out.writeUTF("false");
            out.flush();
            updateRecord(16, baos.toByteArray());
            baos.reset();


            // Closing the stream also closes the byte buffer under it; all records are written by
            // now.
            out.close();
        }
        catch (IOException ex) {
            // unlikely to happen
        }
    }
}
