package ValnoNia;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes JSON from values put at paths: the root is "json", a member is its name, "name[i]" is item i
 * (counting from 0) of the array held there: "json[0]/key" is the member key of the root array's
 * first object.
 */
public class JsonBuilder {
    private Object root;
    private boolean formatted = true;

    public void setFormatted(boolean formatted) {
        this.formatted = formatted;
    }

    @SuppressWarnings("unchecked")
    public void put(String path, String value, JsonValueType type) {
        // The steps below the root: names (String) and array indices (Integer).
        List<Object> steps = new ArrayList<Object>();
        String[] parts = StringUtil.split(path, "/");
        for (int p = 0; p < parts.length; p++) {
            String part = parts[p];
            int bracket = part.indexOf('[');
            String name = bracket < 0 ? part : part.substring(0, bracket);
            if (p > 0) {
                steps.add(name);
            }
            if (bracket >= 0) {
                steps.add(Integer.valueOf(part.substring(bracket + 1, part.indexOf(']', bracket))));
            }
        }
        if (steps.isEmpty()) {
            root = value;
            return;
        }
        if (root == null) {
            root = container(steps.get(0));
        }
        Object node = root;
        for (int k = 0; k < steps.size(); k++) {
            Object step = steps.get(k);
            boolean last = k == steps.size() - 1;
            Object child;
            if (step instanceof Integer) {
                List<Object> list = (List<Object>) node;
                int index = (Integer) step;
                while (list.size() <= index) {
                    list.add(null);
                }
                child = last ? value : list.get(index);
                if (child == null && !last) {
                    child = container(steps.get(k + 1));
                }
                list.set(index, child);
            } else {
                Map<String, Object> map = (Map<String, Object>) node;
                child = last ? value : map.get(step);
                if (child == null && !last) {
                    child = container(steps.get(k + 1));
                }
                map.put((String) step, child);
            }
            node = child;
        }
    }

    private static Object container(Object nextStep) {
        return nextStep instanceof Integer ? new ArrayList<Object>() : new LinkedHashMap<String, Object>();
    }

    // The JSON text, or "" when nothing was put.
    @Override
    public String toString() {
        if (root == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        write(sb, root, 0);
        return sb.toString();
    }

    private void write(StringBuilder sb, Object value, int depth) {
        if (value instanceof Map || value instanceof List) {
            boolean isMap = value instanceof Map;
            sb.append(isMap ? '{' : '[');
            Iterable<?> items = isMap ? ((Map<?, ?>) value).entrySet() : (List<?>) value;
            boolean first = true;
            for (Object item : items) {
                sb.append(first ? "" : ",");
                newLine(sb, depth + 1);
                if (isMap) {
                    Map.Entry<?, ?> e = (Map.Entry<?, ?>) item;
                    sb.append(JsonParser.quote(String.valueOf(e.getKey()))).append(formatted ? ": " : ":");
                    item = e.getValue();
                }
                write(sb, item, depth + 1);
                first = false;
            }
            if (!first) {
                newLine(sb, depth);
            }
            sb.append(isMap ? '}' : ']');
        } else {
            sb.append(value == null ? "null" : JsonParser.quote((String) value));
        }
    }

    private void newLine(StringBuilder sb, int depth) {
        if (formatted) {
            sb.append('\n');
            for (int i = 0; i < depth; i++) {
                sb.append("  ");
            }
        }
    }
}
