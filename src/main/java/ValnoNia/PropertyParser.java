package ValnoNia;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Hashtable;

/**
 * Reads the settings given after the driver prefix: a config file of name=value lines ('#' starts a
 * comment) when the path is a file, else name=value pairs separated by ';'.
 */
class PropertyParser {
    static Hashtable parse(String path) throws IOException {
        Hashtable result = new Hashtable();
        File file = new File(path);
        String[] entries;
        // An empty path is never read as a file. It splits to one empty entry, which has no '='
        // and is dropped.
        if (!path.isEmpty() && file.isFile()) {
            entries = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).split("\r?\n");
        } else {
            entries = path.split(";");
        }
        for (String entry : entries) {
            int eq = entry.indexOf('=');
            // An entry with no name before '=' or starting with '#' is skipped. Names are trimmed,
            // values are kept as written.
            if (eq > 0 && !entry.trim().startsWith("#")) {
                // A later entry with the same name replaces the earlier one.
                result.put(entry.substring(0, eq).trim(), entry.substring(eq + 1));
            }
        }
        return result;
    }
}
