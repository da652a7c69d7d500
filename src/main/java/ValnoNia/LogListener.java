package ValnoNia;

/**
 * Receives log lines and logged data of a component.
 */
public interface LogListener {

	int getLogLevel();

	void log(int level, String message, String category);

	void logData(String fileName, byte[] data, int offset, int length);

	void logBytes(String fileName, byte[] data, int offset, int length);

	boolean isAvailable();
}
