/*
 * Category record of a name and a numeric id. toBytes serializes it as a 4-byte int id followed by
 * the name in DataOutputStream's length-prefixed UTF form.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Category {

    public int id;
    public String name;

    public Category(String nameText, int idNum) {
        id = idNum;
        name = nameText;
    }

    public Category(String nameText) {
        name = nameText;
        id = -1;
    }

    // stores this object in a byte array which is returned
    public final byte[] toBytes() {
        byte[] store = null;
        try {
            ByteArrayOutputStream bais = new ByteArrayOutputStream();
            DataOutputStream outStream = new DataOutputStream(bais);

            outStream.writeInt(this.id);
            outStream.writeUTF(this.name);
            outStream.close();

            store = bais.toByteArray();
        } catch (IOException e) {
            // A name whose UTF encoding passes 65535 bytes makes writeUTF throw
            // UTFDataFormatException, which is an IOException, so null is returned instead of
            // bytes.
            store = null;
        }
        return store;
    }
}
