package ValnoNia;

import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

/**
 * Reads the answer of a plug-in's request as text and logs it, the values of the request's masked
 * JSON fields replaced by "****" when it asks for masking.
 */
public class HttpResponseReader {
    private static final Logger LOG = Logger.getLogger("ValnoNia.plugin");

    public String readString(HttpRequestInput input) throws GatewayException {
        String text = input.read();
        // The URL concatenation and masking regexes run only when FINE is enabled.
        if (LOG.isLoggable(Level.FINE)) {
            LOG.fine(input.getRequest().getUrl() + ": " + mask(text, input.getRequest()));
        }
        return text;
    }

    static String mask(String text, HttpRequest request) {
        if (!request.isMaskValues() || text == null) {
            return text;
        }
        for (String field : request.getMaskedFields()) {
            // Masks only string values, including ones with escaped quotes. Numbers and objects
            // stay visible. Pattern.quote makes regex characters in the field name literal.
            text = text.replaceAll("(\"" + Pattern.quote(field) + "\"\\s*:\\s*)\"(?:[^\"\\\\]|\\\\.)*\"", "$1\"****\"");
        }
        return text;
    }
}
