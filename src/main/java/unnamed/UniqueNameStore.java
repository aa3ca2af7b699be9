/*
 * Keeps Category records in a record store, each serialized as an int id followed by a UTF name,
 * and refuses to add a category whose name is already stored. getAllEntries enumerates the records
 * with this class as the comparator, and addIfNameFree scans that list before writing. The
 * category's id is set to the record ID the store will assign next, so the serialized id matches
 * the record it is written to.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStoreException;

/**
 * A storage for Strings that have to be unique within the whole set.
 */
public final class UniqueNameStore extends RecordStoreWrapper implements RecordComparator
{
	public UniqueNameStore(String name)
	{
		super(name);
	}
	
	public final boolean removeEntry(Category category)
	{
		if (super.deleteRecord(category.id))
			return true;
		else
			return false;
	}
	
	public final boolean addIfNameFree(Category category)
	{
		Vector allRecords = this.getAllEntries();
		Category nextCategory;
		// A linear scan with exact, case-sensitive String.equals; a match stops the add and
		// returns false.
		for (int i=0; i < allRecords.size(); i++)
		{
			nextCategory = (Category) allRecords.elementAt(i);
			if (nextCategory.name.equals(category.name))
				return false;
		}
		
		try
		{
			category.id = this.store.getNextRecordID();
		}
		catch (RecordStoreException e)
		{
			return false;
		}
		if (this.addRecord(category.toBytes()) == -1)
			return false;
		else
			return true;
	}
	
	public final Vector getAllEntries()
	{
		RecordEnumeration itr;
		try
		{
			itr = this.enumerateRecords(this);
		}
		catch (RecordStoreException e)
		{
			return null;
		}
		Vector v = new Vector();
		while(itr.hasNextElement())
		{
			try
			{
				v.addElement(decodeEntry(itr.nextRecord()));
			}
			catch (RecordStoreException e)
			{
				return null;
			}
		}
		itr.destroy();
		return v;
	}
	
	public final Category decodeEntry(byte[] bytes)
	{
		try
		{
			ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
			DataInputStream dis = new DataInputStream(bais);
			int id = dis.readInt();
			String name = dis.readUTF();
			dis.close();
			
			return new Category(name, id);
		}
		catch (IOException e)
		{
			return null;
		}
	}
	
	public final int compare(byte[] b1, byte[] b2)
	{
		// compareTo orders names by UTF-16 code unit, so "Zoo" sorts before "apple". A negative
		// result maps to PRECEDES, which gives ascending order.
		int comparison = decodeEntry(b1).name.compareTo(decodeEntry(b2).name);
		if (comparison > 0)
			return RecordComparator.FOLLOWS;
		else if (comparison < 0)
			return RecordComparator.PRECEDES;
		else
			return RecordComparator.EQUIVALENT;
	}
}
