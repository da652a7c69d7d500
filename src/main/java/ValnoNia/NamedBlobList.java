/*
 * Moves a label and an ordered list of byte arrays through a struct reader and writer, in the same
 * order both ways: the string, then a list of blobs.
 */
package ValnoNia;

import java.util.Vector;

/**
 * NamedBlobList holds a label and an ordered list of BLOB values.
 */
class NamedBlobList
{
	public String		label = "";
	public Vector<byte[]> blobs = new Vector<>();

	public void readFrom(StructReader reader)
	{
		reader.beginStruct();

		label = reader.readString();

		reader.beginList();
		// Reads until hasMore is false, appending to any blobs already held.
		for (; reader.hasMore();)
		{
			byte[] blob = reader.readBytes();
			blobs.add(blob);
		}
		reader.endList();

		reader.endStruct();
	}

	public void writeTo(StructWriter writer)
	{
		writer.beginStruct();

		writer.writeString(label);

		writer.beginList();

		for (int i = 0; i < blobs.size(); i++)
		{
			writer.writeBytes(blobs.get(i));
		}

		writer.endList();
		writer.endStruct();
	}

	@Override
	public String toString()
	{
		return label;
	}
}
