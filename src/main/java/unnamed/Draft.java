/*
 * Post draft record holding text, title, category, tags, a publish flag and a creation time, plus
 * an id that the one-argument constructor leaves at -1. toBytes serializes every field in a fixed
 * order for storage. formatLabel builds a short list label from the timestamp and either the
 * category or a trimmed start of the text.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

public final class Draft {

    public int id;
    public long timestamp;
    public String title;
    public boolean published;
    public String text;
    public String category;
    public String tags;

    // constructor for a new draft with the given text
    public Draft(String text_) {
        this.id = -1;
        this.text = text_;
        this.category = "";
        this.tags = "";
        // Creation time in milliseconds since the epoch; formatLabel converts it back to local
        // day, month and time.
        this.timestamp = System.currentTimeMillis();
        this.title = "";
        this.published = false;
    }

    public Draft(int id_, String title_, long timestamp_, boolean published_, String text_, String category_, String tags_) {
        this.title = title_;
        this.timestamp = timestamp_;
        this.published = published_;
        this.text = text_;
        this.id = id_;
        this.category = category_;
        this.tags = tags_;
    }

    // stores this object in a byte array which is returned
    public final byte[] toBytes() {
        byte[] store = null;
        try {
            ByteArrayOutputStream bais = new ByteArrayOutputStream();
            DataOutputStream outStream = new DataOutputStream(bais);

            // The order is id, title, timestamp, published, text, category, tags, and anything
            // reading these bytes must use the same order with the matching DataInput calls. A
            // text whose UTF encoding passes 65535 bytes makes writeUTF fail, so toBytes returns
            // null.
            outStream.writeInt(this.id);
            outStream.writeUTF(this.title);
            outStream.writeLong(this.timestamp);
            outStream.writeBoolean(this.published);
            outStream.writeUTF(this.text);
            outStream.writeUTF(this.category);
            outStream.writeUTF(this.tags);
            outStream.close();

            store = bais.toByteArray();
        } catch (IOException e) {
            store = null;
        }
        return store;
    }

    // builds a label from the date and the category or the start of the text
    public final String formatLabel() {
        int day;
        int month;
        int hour;
        int minute;
        // Calendar.getInstance uses the default time zone and locale, so the same timestamp can
        // give a different label under other device settings.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(timestamp));
        day = cal.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts January as 0, hence the +1.
        month = cal.get(Calendar.MONTH) + 1;
        hour = cal.get(Calendar.HOUR_OF_DAY);
        minute = cal.get(Calendar.MINUTE);
        String h = Integer.toString(hour);
        String m = Integer.toString(minute);
        // Hour and minute are zero-padded to two digits, but day and month are not: 5 March at
        // 9:07 gives "5.3. 09:07 ".
        if (hour < 10) {
            h = new String("0").concat(h);
        }
        if (minute < 10) {
            m = new String("0").concat(m);
        }
        if (!this.category.equals("") && this.category != null) {
            return new String(Integer.toString(day) + "." + month + "." + " " + h + ":" + m + " " + this.category);
        } else {
            // At most the first 18 characters of the text are used, and then one leading marker is
            // stripped. For example, "<b>Hello world and more" takes "<b>Hello world and" and
            // drops "<b>" to leave "Hello world and". Only the first matching prefix is removed,
            // and an empty text gives an empty start.
            int txtLength = 18;
            if (this.text.length() < 18) {
                txtLength = this.text.length();
            }
            String start = this.text.substring(0, txtLength);
            if (start.startsWith("<b>") || start.startsWith("<i>")) {
                start = start.substring(3);
            } else if (start.startsWith("\n")) {
                start = start.substring(1, start.length());
            } else if (start.startsWith("<img src=")) {
                // A text that begins with an image tag is labelled with the fixed phrase instead
                // of its markup.
                start = "Foto Link";
            }
            return new String(Integer.toString(day) + "." + month + "." + " " + h + ":" + m + " " + start);
        }
    }

}
