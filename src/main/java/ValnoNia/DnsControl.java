package ValnoNia;

/**
 * A control that sends DNS queries for a transport.
 */
interface DnsControl {

	boolean isActive();

	void setActive(boolean active);

	/**
	 * A failed send is thrown as ComponentException.
	 */
	void sendQuery(byte data[]) throws ComponentException;

	void interrupt();

	void reset();

	void dispose();
}
