package ValnoNia;

import java.io.ByteArrayOutputStream;

/**************************************************************************************************
* Growing buffer of DER bytes: written by the encoders, read element by element (TLV) by the decoders
**/
class Asn1Buffer {

	private ByteArrayOutputStream out = new ByteArrayOutputStream();
	private byte[] data;
	private int pos;

	public Asn1Buffer() {
	}

	/** A buffer that reads the given DER bytes. */
	public Asn1Buffer(byte[] data) {
		this.data = data;
	}

	public void write(byte[] bytes) {
		out.write(bytes, 0, bytes.length);
	}

	public byte[] toByteArray() {
		return out.toByteArray();
	}

	/** Replaces the contents by one element of the given tag holding them. */
	public void wrap(int tag) {
		byte[] contents = out.toByteArray();
		out.reset();
		out.write(tag);
		int length = contents.length;
		if (length < 128) {
			out.write(length);
		} else {
			int count = 0;
			for (int l = length; l > 0; l >>>= 8)
				count++;
			out.write(0x80 | count);
			for (int i = count - 1; i >= 0; i--)
				out.write(length >>> (8 * i));
		}
		out.write(contents, 0, contents.length);
	}

	public boolean hasMore() {
		return data != null && pos < data.length;
	}

	public int peekTag() throws ComponentException {
		if (!hasMore())
			throw new ComponentException(222, "Unexpected end of ASN.1 data.");
		return data[pos] & 0xff;
	}

	/** Reads the next element whole: tag, length and contents. */
	public byte[] readElement() throws ComponentException {
		int start = pos;
		int end = contentsStart(start) + contentsLength(start);
		byte[] element = new byte[end - start];
		System.arraycopy(data, start, element, 0, element.length);
		pos = end;
		return element;
	}

	/** Reads the next element, which must have the given tag, and returns a buffer over its contents. */
	public Asn1Buffer readContents(int tag) throws ComponentException {
		if (peekTag() != tag)
			throw new ComponentException(222, "Expected ASN.1 tag " + tag + " but found " + peekTag() + ".");
		int start = contentsStart(pos);
		byte[] contents = new byte[contentsLength(pos)];
		System.arraycopy(data, start, contents, 0, contents.length);
		pos = start + contents.length;
		return new Asn1Buffer(contents);
	}

	private int contentsStart(int start) throws ComponentException {
		if (start + 2 > data.length)
			throw new ComponentException(222, "Unexpected end of ASN.1 data.");
		int first = data[start + 1] & 0xff;
		return first < 128 ? start + 2 : start + 2 + (first & 0x7f);
	}

	private int contentsLength(int start) throws ComponentException {
		int first = data[start + 1] & 0xff;
		int length = first;
		if (first >= 128) {
			int count = first & 0x7f;
			if (count == 0 || count > 3 || start + 2 + count > data.length)
				throw new ComponentException(222, "Unsupported ASN.1 length.");
			length = 0;
			for (int i = 0; i < count; i++)
				length = (length << 8) | (data[start + 2 + i] & 0xff);
		}
		if (contentsStart(start) + length > data.length)
			throw new ComponentException(222, "ASN.1 length exceeds the data.");
		return length;
	}

}
