/*
 * Test helper: listener(type) builds a dynamic proxy of any listener interface that appends each
 * call to calls as "name[args]" and its raw arguments to args, in call order. named filters calls
 * by method name.
 */
package ValnoNia;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Test helper: a listener of any interface that records each call as "name[arg, ...]".
final class EventRecorder {

    final List<String> calls = new ArrayList<String>();
    final List<Object[]> args = new ArrayList<Object[]>();

    @SuppressWarnings("unchecked")
    <T> T listener(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, a) -> {
            // Object methods are answered without being recorded, and equals compares proxy
            // identity.
            if (method.getDeclaringClass() == Object.class) return method.getName().equals("equals") ? proxy == a[0] : 0;
            Object[] values = a == null ? new Object[0] : a;
            calls.add(method.getName() + Arrays.deepToString(values));
            args.add(values);
            Class<?> r = method.getReturnType();
            // These defaults keep callers that read a result working: false for boolean, 0 for
            // int, null otherwise.
            return r == boolean.class ? Boolean.FALSE : r == int.class ? 0 : null;
        });
    }

    List<String> named(String name) {
        List<String> found = new ArrayList<String>();
        for (String call : calls) {
            // Matching up to the bracket keeps a name from also picking up longer names that start
            // with it.
            if (call.startsWith(name + "[")) found.add(call);
        }
        return found;
    }
}
