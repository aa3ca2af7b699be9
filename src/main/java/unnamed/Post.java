/*
 * Holds the metadata of one stored picture entry: id, author, time, flag, byte size, image format
 * and a blob record id. New local entries start with id -1, the current time, author "local" and
 * format "png". toBytes serialises every field in a fixed order for storage, and formatDate
 * renders a short label.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

public final class Post {
    public int id;
    public String author;
    public long timestamp;
    public boolean flagged;
    public int size;
    public String imageFormat;
    public int blobId;

    public Post(int byteCount, int blobRecordId) {
        size = byteCount;
        blobId = blobRecordId;
        id = -1;
        timestamp = System.currentTimeMillis();
        author = "local";
        flagged = false;
        imageFormat = "png";
    }

    public Post(int postId, String postAuthor, long date, boolean isFlagged, int byteCount, String type,
            int blobRecordId) {
        id = postId;
        author = postAuthor;
        timestamp = date;
        flagged = isFlagged;
        size = byteCount;
        imageFormat = type;
        blobId = blobRecordId;
    }

    /**
     * Builds "day.month. HH:MM author" in the device's default time zone, padding hour and minute
     * to two digits but not day or month. For example, 5 March at 9:07 by local gives "5.3. 09:07
     * local". Calendar.MONTH counts from 0, hence the increment.
     */
    public final String formatDate() {
        Calendar date = Calendar.getInstance();
        date.setTime(new Date(timestamp));
        int dateDay = date.get(Calendar.DAY_OF_MONTH);
        int dateMonth = date.get(Calendar.MONTH);
        int dateHour = date.get(Calendar.HOUR_OF_DAY);
        int dateMinute = date.get(Calendar.MINUTE);
        dateMonth++;
        String hour = Integer.toString(dateHour);
        String minute = Integer.toString(dateMinute);
        if (dateHour < 10) {
            hour = new String(new StringBuffer("0").append(hour).toString());
        }
        if (dateMinute < 10) {
            minute = new String(new StringBuffer("0").append(minute).toString());
        }
        String formattedDate = new StringBuffer().append(dateDay).append(".").append(dateMonth).append(".").append(" ")
                .append(hour).append(":").append(minute).append(" ").append(author).toString();
        return new String(formattedDate);
    }

    /**
     * Writes id, author, timestamp, flagged, size, imageFormat and blobId in that order, so a
     * reader must use the same order. It returns null on IOException, which
     * RecordStoreWrapper.addRecord turns into id -1.
     */
    public final byte[] toBytes() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeInt(id);
            dos.writeUTF(author);
            dos.writeLong(timestamp);
            dos.writeBoolean(flagged);
            dos.writeInt(size);
            dos.writeUTF(imageFormat);
            dos.writeInt(blobId);
            dos.close();
            return baos.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }
}
