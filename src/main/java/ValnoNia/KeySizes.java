package ValnoNia;

/**
 * A range of legal sizes in bits: from min to max in steps of skip (skip 0 allows min only).
 */
public class KeySizes {
	public final int min;
	public final int max;
	public final int skip;

	public KeySizes(int min, int max, int skip) {
		this.min = min;
		this.max = max;
		this.skip = skip;
	}

	public boolean contains(int bits) {
		if (bits < min || bits > max)
			return false;
		return skip == 0 ? bits == min : (bits - min) % skip == 0;
	}
}
