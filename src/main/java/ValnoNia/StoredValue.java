/*
 * Holds a named byte payload that read fills from one versioned struct, name first and then bytes.
 */
package ValnoNia;

class StoredValue
{

	public String name;
	public byte payload[];

	public StoredValue()
	{
		name = "";
		payload = Constants.EMPTY_BYTES;
	}

	public void read(StructReader reader, int version)
	{
		reader.beginStruct(version);
		name = reader.readString();
		payload = reader.readBytes();
		reader.endStruct();
	}
}
