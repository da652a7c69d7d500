package ValnoNia;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Time stamps of log lines.
 */
final class Timestamps {

	private Timestamps() {
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
	}
}
