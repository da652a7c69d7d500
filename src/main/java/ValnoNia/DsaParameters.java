package ValnoNia;

/**
 * DSA domain parameters and keys as unsigned big-endian byte arrays: p, q, g, the public key y and
 * the private key x.
 */
public class DsaParameters
{
	/**
	 * All fields start null and are filled and read directly by callers.
	 */
	public byte[] p;
	public byte[] q;
	public byte[] g;
	public byte[] y;
	public byte[] x;
}
