/*
 * Tests the client proxy factories. It checks that proxies are cached per transfer type and
 * interface name, and that each proxy keeps the URL it was made with. It also checks that
 * ObjectFascadeProxy answers some methods locally, and that JDKPkClientDao encrypts class names
 * correctly under concurrent calls, checked by decrypting with RmiPkCheck.
 */
package com.obsator.rpc.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.obsator.rpc.server.rmi.RmiPkCheck;
import com.obsator.rpc.test.exchange.AsopSayHello;
import com.obsator.rpc.test.exchange.AsopSayHello1;

import java.lang.reflect.UndeclaredThrowableException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

public class ClientDaoTest {
	/**
	 * Gives the facade proxy a getDescription method to answer without a remote call.
	 */
	public interface Described {
		String getDescription();
	}

	@Test
	public void proxiesAreKeptByTransferType() {
		Object http = ClientDAO.generateJDKProxy("http", AsopSayHello.class, "http://localhost/x", 5000);
		assertSame(http, ClientDAO.gainProxy("http", AsopSayHello.class.getName()));
		// An rmi proxy for the same interface must be a different object, so the cache key
		// includes the transfer type as well as the class name.
		assertNotSame(http, ClientDAO.generateJDKProxy("rmi", AsopSayHello.class, "rmi://localhost/x", 5000));
	}

	@Test
	public void eachProxyCallsItsOwnUrl() {
		AsopSayHello first = (AsopSayHello) JDKClientDAO.generateJDKProxy("http", AsopSayHello.class, "first://x", 5000);
		JDKClientDAO.generateJDKProxy("http", AsopSayHello1.class, "second://x", 5000);
		assertCallGoesTo("first", first);

		first = (AsopSayHello) JDKPkClientDao.generateJDKProxy("http", AsopSayHello.class, "first://x", 5000);
		JDKPkClientDao.generateJDKProxy("http", AsopSayHello1.class, "second://x", 5000);
		assertCallGoesTo("first", first);
	}

	/**
	 * The JDK proxy wraps the checked MalformedURLException in UndeclaredThrowableException,
	 * because sayHello declares no checked exception. Its message tells which URL was used.
	 */
	private static void assertCallGoesTo(String protocol, AsopSayHello proxy) {
		try {
			proxy.sayHello("hello");
			fail("call went nowhere");
		} catch (UndeclaredThrowableException e) {
			assertEquals("unknown protocol: " + protocol, e.getCause().getMessage());
		}
	}

	@Test
	public void locallyHandledMethodsStayLocal() {
		Described described = (Described) new ObjectFascadeProxy(null, null).getProxy(Described.class);
		assertNull(described.getDescription());
	}

	@Test
	public void classNamesAreEncryptedRightOnConcurrentCalls() throws Exception {
		final JDKPkClientDao dao = new JDKPkClientDao();
		// The long simple name, 200 'N' characters, with the package "a.b." that is expected to be
		// dropped, gives each of the 200 concurrent encryptions enough work to overlap on the four
		// threads.
		final String simpleName = new String(new char[200]).replace('\0', 'N');
		List<Future<String>> names = Executors.newFixedThreadPool(4).invokeAll(Collections.nCopies(200, new Callable<String>() {
			@Override
			public String call() {
				return dao.gainToTransferObjectInfo("a.b." + simpleName);
			}
		}));
		RmiPkCheck check = new RmiPkCheck();
		for (Future<String> name : names) {
			assertEquals(simpleName, check.genrateCon(name.get()));
		}
	}
}
