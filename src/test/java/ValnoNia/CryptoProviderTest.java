/*
 * Exercises the static registry that holds the process-wide crypto provider, chosen by JCA
 * provider name, by object, by the FIPS switch or by number. Because the choice is global, each
 * test's state would otherwise carry over into the next.
 */
package ValnoNia;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** CryptoProvider's registry of the active provider. */
class CryptoProviderTest {

	@AfterEach
	void restoreDefault() {
		// An empty name restores the software default, so a failing test cannot leave FIPS or a
		// named provider active.
		CryptoProvider.setProvider("");
	}

	@Test
	void setProviderByName() {
		CryptoProvider.setProvider("SUN");
		CryptoProvider named = CryptoProvider.getProvider();
		assertEquals(NamedCryptoProvider.class, named.getClass());
		assertEquals("SUN", named.getName());
		// Lookup ignores case here, since the JDK registers this algorithm as SHA1withDSA.
		assertTrue(named.hasName("sha1withdsa"));
		assertFalse(named.hasName("NoSuchAlgorithm"));

		CryptoProvider.setProvider("");
		assertEquals(SoftwareCryptoProvider.class, CryptoProvider.getProvider().getClass());
		CryptoProvider.setProvider(named);
		assertSame(named, CryptoProvider.getProvider());
		// An argument that is neither a name nor a provider is ignored and leaves the current
		// provider in place.
		CryptoProvider.setProvider(Integer.valueOf(1));
		assertSame(named, CryptoProvider.getProvider());

		// A failed lookup raises code 202 and keeps the provider that was active before.
		ToolkitException e = assertThrows(ToolkitException.class, () -> CryptoProvider.setProvider("nope"));
		assertEquals(202, e.getCode());
		assertTrue(e.getMessage().startsWith("Could not set default crypto provider: "));
		assertSame(named, CryptoProvider.getProvider());
	}

	@Test
	void setFipsSwitchesProvider() {
		CryptoProvider.setFips(true);
		assertTrue(CryptoProvider.isFips());
		assertEquals(FipsCryptoProvider.class, CryptoProvider.getProvider().getClass());
		CryptoProvider.setFips(false);
		assertFalse(CryptoProvider.isFips());
		assertEquals(SoftwareCryptoProvider.class, CryptoProvider.getProvider().getClass());
		assertEquals(ExternalCryptoProvider.class, CryptoProvider.createProvider(3).getClass());
	}
}
