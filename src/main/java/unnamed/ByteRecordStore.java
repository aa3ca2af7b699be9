/*
 * Stores byte arrays as records in a named record store, and adds, deletes and reads them by
 * record ID through the inherited wrapper.
 */
package unnamed;

import javax.microedition.rms.RecordStoreException;

/**
 * Raw binary data storage.
 */
public final class ByteRecordStore extends RecordStoreWrapper
{
	public ByteRecordStore(String recName)
	{
		super(recName);
	}
	
	public final int addBlob(byte[] data)
	{
		return this.addRecord(data);
	}
	
	public final boolean deleteBlob(int id)
	{
		if (this.deleteRecord(id))
			return true;
		else
			return false;
	}
	
	public final byte[] getBlob(int id)
	{
		byte[] bytes;
		try
		{
			bytes = store.getRecord(id);
		}
		catch (RecordStoreException e)
		{
			// A missing ID or a store error yields null.
			return null;
		}
		return bytes;
	}
}
