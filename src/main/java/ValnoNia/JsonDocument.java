package ValnoNia;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A JSON text read into a tree and looked up by paths: the root is "json", a member is its name, an
 * array item is [n] counting from 1, each step ends with "/": "/json/authTokens/[1]/http_header/key/".
 */
public class JsonDocument {
    private static final Object MISSING = new Object();

    private String input;
    private boolean relaxed;
    private Object root = MISSING;

    // A relaxed document reads an empty input as an empty object instead of failing.
    public void setRelaxed(boolean relaxed) {
        this.relaxed = relaxed;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public void parse() throws GatewayException {
        if (relaxed && CommonUtil.isEmpty(input == null ? null : input.trim())) {
            root = new LinkedHashMap<String, Object>();
        } else {
            root = JsonParser.parse(input);
        }
    }

    public boolean hasPath(String path) {
        return find(path) != MISSING;
    }

    // The text of the value at the path: null when absent, JSON null, an object or an array.
    public String getValue(String path) {
        Object value = find(path);
        return value == MISSING || value == null || value instanceof Map || value instanceof List ? null : String.valueOf(value);
    }

    private Object find(String path) {
        String[] steps = StringUtil.split(path, "/");
        Object node = MISSING;
        for (String step : steps) {
            if (step.length() == 0) {
                continue;
            }
            if (node == MISSING) {
                if (!step.equals("json")) {
                    return MISSING;
                }
                node = root;
            } else if (step.startsWith("[") && step.endsWith("]")) {
                int index = StringUtil.toInt(step.substring(1, step.length() - 1), 0) - 1;
                if (!(node instanceof List) || index < 0 || index >= ((List<?>) node).size()) {
                    return MISSING;
                }
                node = ((List<?>) node).get(index);
            } else {
                if (!(node instanceof Map) || !((Map<?, ?>) node).containsKey(step)) {
                    return MISSING;
                }
                node = ((Map<?, ?>) node).get(step);
            }
        }
        return node;
    }
}
