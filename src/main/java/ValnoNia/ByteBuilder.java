/*
 * Gathers byte arrays into one growing buffer in order; a null append is skipped and clear empties
 * it for reuse.
 */
package ValnoNia;

import java.io.ByteArrayOutputStream;

/**
 * A growing byte buffer.
 */
class ByteBuilder {

	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

	public ByteBuilder() {
	}

	public void append(byte data[]) {
		if (data != null) bytes.write(data, 0, data.length);
	}

	public byte[] toByteArray() {
		return bytes.toByteArray();
	}

	public void clear() {
		bytes.reset();
	}
}
