/*
 * Tests that each adapter reaches its own engine and forwards listener events to an EventRecorder
 * proxy, which turns every forwarded call into a "name[args]" string kept in call order. Engine
 * tests read values back through the adapter, while event tests compare the recorded strings, so
 * renaming a listener method or changing its arguments shows up here. The last test runs a
 * ProcessorStep against an inline StepOwner and checks the step it returns.
 */
package ValnoNia;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class AdaptersTest {

    @Test
    void forwardingSinkReachesItsEngineAndForwardsEvents() {
        EventRecorder rec = new EventRecorder();
        ForwardingSink sink = new ForwardingSink(rec.listener(SinkListener.class));
        // These default values come from the sink's engine before anything has been added, and the
        // lower-case name below resolves as well.
        assertEquals("Inbox", sink.getText("Folder"));
        assertEquals("3", sink.getText("RetryCount"));
        assertEquals("SHA256", sink.getText("digestalgorithm"));
        // addText and addEntry each add one entry, which is why the count reads 2 afterwards.
        sink.addText("one");
        sink.addEntry(1, "tag", "two", "ref");
        assertEquals("2", sink.getText("EntryCount"));

        // An unknown name is reported twice: the engine's ProcessingException with code 101 is
        // wrapped in an unchecked exception, and the same code and message reach the listener as
        // onIntString, which is why that call comes first in the recorded list.
        ProcessingRuntimeException e = assertThrows(ProcessingRuntimeException.class, () -> sink.getText("NoSuchProperty"));
        assertEquals(101, ((ProcessingException) e.getCause()).getCode());
        sink.onMixed(1, 2L, 3, "x");
        sink.onFlags("f", new boolean[] { true });
        assertEquals("[onIntString[101, Unknown property: NoSuchProperty], onMixed[1, 2, 3, x], onFlags[f, [true]]]",
                rec.calls.toString());

        // Without a listener the event is dropped, and the test only needs this call not to throw.
        new ForwardingSink().onSingle("dropped without listener");
    }

    @Test
    void callbackAdapterPassesTextThroughItsEngineAndForwardsEvents() {
        EventRecorder rec = new EventRecorder();
        CallbackAdapter adapter = new CallbackAdapter(rec.listener(EngineListener.class));
        assertEquals("abc", adapter.decodeText("abc"));
        adapter.onStatus(5, "ok");
        adapter.onColumn(1, "T", 4, "INT", "NO", "0", 10);
        assertEquals("[onStatus[5, ok], onColumn[1, T, 4, INT, NO, 0, 10]]", rec.calls.toString());
    }

    @Test
    void driverAdapterReachesItsDriverAndForwardsEvents() {
        EventRecorder rec = new EventRecorder();
        DriverAdapter adapter = new DriverAdapter(rec.listener(DriverListener.class));
        adapter.setEnabled(false);
        adapter.setFilter("T%");
        adapter.refresh();
        // With the driver disabled and then refreshed, every list is empty, so index 0 is already
        // out of range.
        assertEquals(0, adapter.getColumnCount());
        assertEquals(0, adapter.getTableCount());
        assertThrows(IndexOutOfBoundsException.class, () -> adapter.getTableName(0));
        assertEquals("", adapter.getCatalog());
        assertEquals("name", adapter.resolve("name"));
        assertFalse(adapter.isSupported("joins"));
        adapter.a(7, "seven");
        adapter.b("k", "v");
        adapter.a("n", new String[] { "x" });
        assertEquals("[a[7, seven], b[k, v], a[n, [x]]]", rec.calls.toString());
    }

    @Test
    void processorStepLogsTheValueAndContinues() throws Exception {
        EventRecorder rec = new EventRecorder();
        LogListener logger = rec.listener(LogListener.class);
        PropertyStore settings = new MapPropertyStore();
        StepOwner owner = new StepOwner() {
            public LogListener getLogger() { return logger; }
            public PropertyStore getSettings() { return settings; }
        };
        StepSource source = () -> "source1";
        // The step logs its source's name and the context's values through the owner's logger,
        // then returns a NextStep that reuses the same source and settings objects and does not
        // stop.
        StepAction next = new ProcessorStep(owner, source).execute(new StepContext(new Object[] { "a", 1 }));
        assertEquals("[log[2, source1, [a, 1]]]", rec.calls.toString());
        NextStep step = (NextStep) next;
        assertSame(source, step.source);
        assertSame(settings, step.settings);
        assertFalse(step.stop);
    }
}
