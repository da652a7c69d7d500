package ValnoNia;

import java.util.Vector;

/**************************************************************************************************
* Base of the SET OF types: the elements, and a decode loop that creates each through newElement
**/
abstract class Asn1Set extends Asn1Element {

	protected Vector elements = new Vector();

	public void add(Asn1Element element) {
		elements.add(element);
	}

	@Override
	public void decode(Asn1Buffer ds) throws ComponentException {
		Asn1Buffer contents = ds.readContents(tag);
		elements.clear();
		while (contents.hasMore()) {
			Asn1Element element = newElement();
			element.decode(contents);
			elements.add(element);
		}
	}

	protected abstract Asn1Element newElement();

}
