/*
 * Holds a numeric id and a title, and turns them into a display string or a byte form.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class PostRecord
{
    public int id;
    public String title;

    public PostRecord(int id, String title)
    {
        this.id = id;
        this.title = title;
    }

    /**
     * Produces the id, a space, then the title, e.g. id 7 and "Hi" give "7 Hi".
     */
    public final String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(id);
        sb.append(" ");
        sb.append(title);
        return sb.toString();
    }

    /**
     * Writes a 4-byte big-endian id, then writeUTF's 2-byte length and modified UTF-8 title, so id
     * 7 with "Hi" gives 8 bytes. An IOException makes it return null.
     */
    public final byte[] toBytes()
    {
        ByteArrayOutputStream bo;
        DataOutputStream dout;

        try {
            bo = new ByteArrayOutputStream();
            dout = new DataOutputStream(bo);
            dout.writeInt(id);
            dout.writeUTF(title);
            dout.close();
            return bo.toByteArray();
        }
        catch (IOException ioe) {
            return null;
        }
    }
}
