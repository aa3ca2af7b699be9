package unnamed;

import de.quatevio.mobiblog.MobiBlog;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStoreException;

/**
 * Storage for posts that can be purged in an expire-older-than manner.
 * Provides means for storing post metadata (author, timestamp, etc.), and
 * referencing previously stored binary data (like image files).
 */
public final class ExpiringPostStore extends RecordStoreWrapper implements RecordComparator
{
	/**
	 * The blob's record ID is what Post holds as blobId. deleteRecord uses it to remove the
	 * blob together with the metadata.
	 */
	private final ByteRecordStore blobStore;
	private long purgeAgeMillis;
	private final MobiBlog app;
	
	public ExpiringPostStore(String name, ByteRecordStore blobStore, MobiBlog app)
	{
		super(name);
		this.blobStore = blobStore;
		this.app = app;
		
		try
		{
			// setting 24 holds the expiration time in days
			this.purgeAgeMillis = Long.parseLong(app.settingsStore.getSetting(24)) * 86400000L;
		}
		catch(NumberFormatException e)
		{
			this.purgeAgeMillis = 3 * 24 * 3600 * 1000L; // Default is 3 days
		};
	}

	public final int addPicture(byte[] bytes)
	{
		int blobId;
		// The blob is stored first. Record IDs start at 1, so anything below 1 is a failure.
		if ((blobId = blobStore.addBlob(bytes)) < 1) return -1;
		Post post = new Post(bytes.length, blobId);
		
		try
		{
			// The ID is reserved before adding so the record can carry its own ID. This holds only
			// if no other add happens in between.
			post.id = this.store.getNextRecordID();
		}
		catch (RecordStoreException e)
		{
			blobStore.deleteBlob(blobId);
			return -1;
		}
		post.imageFormat = app.settingsStore.getSetting(6);
		
		// If the metadata cannot be written, the blob is removed again so it is not left behind.
		if (this.addRecord(post.toBytes()) < 1)
		{
			blobStore.deleteBlob(blobId);
			return -1;
		}
		else
			return post.id;
	}

	public final void updateRecord(Post post)
	{
		super.updateRecord(post.id, post.toBytes());
	}

	public final boolean deleteRecord(Post post)
	{
		blobStore.deleteBlob(post.blobId);
		return super.deleteRecord(post.id);
	}
	
	public final Vector getAllRecords()
	{
		RecordEnumeration itr;
		try
		{
			// Sorted by compare, so the newest posts come first.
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
				v.addElement(decodeRecord(itr.nextRecord()));
			}
			catch (RecordStoreException e)
			{
				return null;
			}
		}
		itr.destroy();
		itr = null;
		return v;
	}
	
	public final Post getRecord(int id)
	{
		try
		{
			return decodeRecord(store.getRecord(id));
		}
		catch (RecordStoreException e)
		{
			return null;
		}
	}
	
	/**
	 * Reads fields in a fixed order: id, author, timestamp, flagged, size, imageFormat,
	 * blobId. Short or malformed bytes give null.
	 */
	public final Post decodeRecord(byte[] bytes)
	{
		try
		{
			ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
			DataInputStream dis = new DataInputStream(bais);
			int id = dis.readInt();
			String author = dis.readUTF();
			long timestamp = dis.readLong();
			boolean flagged = dis.readBoolean();
			int size = dis.readInt();
			String imageFormat = dis.readUTF();
			int blobId = dis.readInt();
			dis.close();
			
			return new Post(id, author, timestamp, flagged, size, imageFormat, blobId);
		}
		catch (IOException e)
		{
			return null;
		}
	}
	
	public final int purgeExpired()
	{
		return purgeOlderThan(this.purgeAgeMillis);
	}
	
	public final int purgeOlderThan(long millis)
	{
		Post post;
		Vector posts = this.getAllRecords();
		int deleteCount = 0;
		if (posts == null)
			return deleteCount;
		
		for (int i=0; i < posts.size(); i++)
		{
			post = (Post) posts.elementAt(i);
			// Only flagged posts older than the cutoff are deleted. The clock is read again on
			// each pass.
			if (post.timestamp < System.currentTimeMillis()-millis && post.flagged)
			{
				deleteRecord(post);
				deleteCount++;
			}
		}
		
		return deleteCount;
	}
	
	/**
	 * Returns 1 when b1 is older, so RecordEnumeration orders posts newest first.
	 */
	public final int compare(byte[] b1, byte[] b2)
	{
		long s1 = decodeRecord(b1).timestamp;
		long s2 = decodeRecord(b2).timestamp;
		if (s1 < s2)
			return RecordComparator.FOLLOWS;
		else if (s1 > s2)
			return RecordComparator.PRECEDES;
		else
			return RecordComparator.EQUIVALENT;
	}
}
