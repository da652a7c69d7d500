package ValnoNia;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TransformPipeTest {

    static final String DOC = "<a:root xmlns:a=\"urn:a\" xmlns:b=\"urn:b\" z=\"1\" y='2'><!-- c --><a:x/></a:root>";
    static final String INCLUSIVE = "<a:root xmlns:a=\"urn:a\" xmlns:b=\"urn:b\" y=\"2\" z=\"1\">%s<a:x></a:x></a:root>";
    static final String EXCLUSIVE = "<a:root xmlns:a=\"urn:a\" y=\"2\" z=\"1\">%s<a:x></a:x></a:root>";

    static String run(String method, String inPfx, String exPfx) {
        TransformPipe pipe = new TransformPipe();
        pipe.addTransform(method, inPfx, false, false, exPfx);
        pipe.resetWith(DOC);
        return pipe.getOutput();
    }

    @Test
    void eachMethodGivesTheCanonicalForm() {
        assertEquals(String.format(INCLUSIVE, ""), run("C14N", null, null));
        assertEquals(String.format(INCLUSIVE, "<!-- c -->"), run("C14N_COMMENTS", null, null));
        assertEquals(String.format(EXCLUSIVE, ""), run("EXC_C14N", null, null));
        assertEquals(String.format(EXCLUSIVE, "<!-- c -->"), run("EXC_C14N_COMMENTS", null, null));
        assertEquals(String.format(INCLUSIVE, ""), run("C14N11", null, null));
        assertEquals(String.format(INCLUSIVE, "<!-- c -->"), run("C14N11_COMMENTS", null, null));
    }

    @Test
    void prefixListsAreHonoured() {
        // the InclusiveNamespaces PrefixList keeps b with exclusive canonicalization
        assertEquals(String.format(INCLUSIVE, ""), run("EXC_C14N", "b", null));
        // the exclusive prefixes drop an unused declaration from inclusive canonicalization, never a used one
        assertEquals(String.format(EXCLUSIVE, ""), run("C14N", null, "b"));
        assertEquals(String.format(INCLUSIVE, ""), run("C14N", null, "a"));
    }

    @Test
    void chainedTransformsAndChunkedInputGiveTheLastOutput() {
        TransformPipe pipe = new TransformPipe();
        pipe.addTransformFull("C14N", null, false, true, null, true);
        pipe.addTransform("EXC_C14N", null, false, false, null);
        assertEquals(2, pipe.size());
        pipe.resetWith("  \n" + DOC);
        String whole = pipe.getOutput();
        assertEquals(String.format(EXCLUSIVE, ""), whole);

        TransformPipe chunked = new TransformPipe();
        chunked.addTransformFull("C14N", null, false, true, null, true);
        chunked.addTransform("EXC_C14N", null, false, false, null);
        chunked.applyInput("  \n" + DOC.substring(0, 20), false);
        assertEquals("", chunked.getOutput());
        chunked.applyInput(DOC.substring(20), true);
        assertEquals(whole, chunked.getOutput());

        chunked.clear();
        assertEquals(0, chunked.size());
        assertEquals("", chunked.getOutput());
    }

    @Test
    void unknownMethodIsError602() {
        TransformPipe pipe = new TransformPipe();
        ProcessingException e = assertThrows(ProcessingException.class, () -> pipe.addTransform("C14N_BOGUS", null, false, false, null));
        assertEquals(602, e.getCode());
        assertEquals("The transform method 'C14N_BOGUS' is not supported.", e.getMessage());
    }
}
