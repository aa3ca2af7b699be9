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
 * Stores blog posts in a RecordStore.
 */
public final class PostStore extends RecordStoreWrapper implements RecordComparator
{	private long maxAgeMillis;
	private final MobiBlog blog;

	/**
	 * Constructor.
	 * @param storename    the name of the RecordStore
	 */
	public PostStore(String storename, MobiBlog app)
	{	super(storename);
		blog = app;
		try
		{	// setting 22: maximum age in days
			// The product is computed as a long because parseLong comes first. For "7" this gives
			// 604,800,000 ms. The setting is read only once, when the store is created.
			maxAgeMillis = Long.parseLong( blog.settingsStore.
										getSetting(22))
										*1000*60*60*24;
		}
		catch (NumberFormatException nfe)
		{	maxAgeMillis = 3*24*60*60*1000;	// default: 3 days
		}
	}

	/**
	 * Saves a post in the RecordStore.
	 * A post that already has a record id is updated.
	 * @param post    the Post object to save
	 */
	public final boolean savePost(Draft post)
	{	if (post.id == -1)
		{	try
			{	post.id = super.store.getNextRecordID();
			}
			catch (RecordStoreException rse)
			{	return false;
			}
			// The id is taken before adding so that the bytes written carry the record id they
			// will be stored under. An id of -1 marks a post never saved.
			if (this.addRecord(post.toBytes()) == -1)
			{	post.id = -1;
				return false;
			}
			blog.savedPostsList.reloadNeeded = true;
		}
		else
		{	if (!this.updateRecord(post.id, post.toBytes()))
				return false;
			blog.savedPostsList.reloadNeeded = true;
		}

		return true;
	}

	/**
	 * Removes a Post from the store, if its RecordId is set.
	 * Otherwise, it is assumed the Post is not in the store already.
	 * Returns true if the deletion was successful.
	 * @param post    the Post object to remove
	 */
	public final boolean removePost(Draft post)
	{	if (post.id == -1)
			return false;
		else if (this.deleteRecord(post.id))
		{	blog.savedPostsList.reloadNeeded = true;
			return true;
		}
		else
			return false;
	}

	/**
	 * Loads all posts into memory and sorts them.
	 */
	public final Vector getAllPosts()
	{	try
		{	RecordEnumeration posts = this.enumerateRecords(this);
			Vector all = new Vector();

			while (posts.hasNextElement())
			{	all.addElement(this.readPost(posts.nextRecord()));
			}
			posts.destroy();

			return all;
		}
		catch (RecordStoreException rse)
		{	System.out.println(rse);
			rse.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads a single post from its record data.
	 */
	public final Draft readPost(byte[] postData)
	{
		try
		{	ByteArrayInputStream bais = new ByteArrayInputStream(postData);
			DataInputStream dis = new DataInputStream(bais);
			// The fields must be read in the same order and types that Draft.toBytes writes them.
			// A read failure returns null.
			int id = dis.readInt();
			String title = dis.readUTF();
			long timestamp = dis.readLong();
			boolean published = dis.readBoolean();
			String text = dis.readUTF();
			String category = dis.readUTF();
			String tags = dis.readUTF();
			dis.close();

            return new Draft(id, title, timestamp, published,
											text, category, tags);
		}
		catch (IOException e)
		{	return null;
		}
	}

	/**
	 * Removes old posts from the archive.
	 */
	public final int purgeOld()
	{	return this.purgeOlderThan(maxAgeMillis);
	}

	/**
	 * Removes old posts from the archive.
	 */
	public final int purgeOlderThan(long oldMillis)
	{	Vector list = this.getAllPosts();

		int purged = 0;
		if (list == null)
			return purged;

		for (int i = 0; i < list.size(); i++)
		{	Draft post = (Draft) list.elementAt(i);
			// Only published posts older than the cutoff are removed. Drafts are kept whatever
			// their age, and the cutoff is recomputed for each post.
			if (post.timestamp < (System.currentTimeMillis() - oldMillis) )
				if (post.published)
				{	this.removePost(post);
					purged++;
				}
		}
		return purged;
	}

	/**
	 * RecordComparator implementation; sort latest posts first.
	 */
	public final int compare(byte[] data1, byte[] data2)
	{	long time1 = this.readPost(data1).timestamp;
		long time2 = this.readPost(data2).timestamp;

		// A newer timestamp sorts first.
		if (time1 < time2)
			return RecordComparator.FOLLOWS;
		else if (time1 > time2)
			return RecordComparator.PRECEDES;
		else
			return RecordComparator.EQUIVALENT;
	}
}
