/*
 * Binds one RMI server for the whole class on two free ports. Its reader decrypts names with
 * RmiPkCheck and serves a new AsopSayHelloImp for any class name. The tests cover a bind failure,
 * a proxy call, the key rules over RMI, that the RMI and HTTP key stores keep every key under
 * concurrent use, and that unbind really closes the registry port.
 */
package com.obsator.rpc.server.rmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obsator.rpc.client.JDKCommonPkClientDao;
import com.obsator.rpc.client.rmi.AsopRmiClientENV;
import com.obsator.rpc.client.rmi.AsopRmiTranslate;
import com.obsator.rpc.protocal.AsopInvocation;
import com.obsator.rpc.server.http.AsopRpcHttpServlet;
import com.obsator.rpc.test.exchange.AsopSayHello;
import com.obsator.rpc.test.exchange.AsopSayHelloImp;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.Naming;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * 一个JVM只有一个RMI注册表: unbind 的测试按名称排在最后。
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AsopRmiServerTest {
	private static AsopRmiInfo info = new AsopRmiInfo();
	private static String url;

	@BeforeClass
	public static void bind() throws Exception {
		info.setRegisterPort(freePort());
		info.setTransferPort(freePort());
		info.setServerAddress("localhost");
		// Used for direct Naming lookups and for proxies made with a full RMI URL.
		url = "rmi://localhost:" + info.getRegisterPort() + "/asoprmi";
		AsopRmiServer.bind(info, new AsopRmiObjectReader() {
			RmiPkCheck check = new RmiPkCheck();
			@Override
			public String genrateCon(String mixedCon) {
				return check.genrateCon(mixedCon);
			}
			@Override
			public Object generateProxyFromInterfaceClassName(String className) {
				// Returns the same kind of object for any name, so these tests do not depend on
				// name lookup.
				return new AsopSayHelloImp();
			}
		});
	}

	private static int freePort() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		return socket.getLocalPort();
	}

	@Test
	public void bindFailsWhenThePortIsTaken() throws Exception {
		// A plain socket holds the port, and the thread accepts and closes each connection, so the
		// port is open but speaks no RMI. Closing it in finally makes accept throw, which ends the
		// thread.
		final ServerSocket taken = new ServerSocket(0, 50, InetAddress.getByName("localhost"));
		new Thread() {
			@Override
			public void run() {
				try {
					while (true) {
						taken.accept().close();
					}
				} catch (IOException e) {
				}
			}
		}.start();
		AsopRmiInfo other = new AsopRmiInfo();
		other.setRegisterPort(taken.getLocalPort());
		other.setServerAddress("localhost");
		try {
			AsopRmiServer.bind(other, null);
			fail("bind went on without a registry");
		} catch (IllegalStateException e) {
		} finally {
			taken.close();
		}
	}

	@Test
	public void callSayHello() {
		AsopSayHello sayHello = AsopRmiClientENV.gainRemoteProxy("localhost:" + info.getRegisterPort(), AsopSayHello.class);
		assertEquals("hello", sayHello.sayHello("hello").get("name"));
	}

	@Test
	public void keyRules() throws Throwable {
		Object answer = new AsopRmiTranslate().doNetTranslate(url, AsopSayHello.class.getName(),
				AsopSayHello.class.getMethod("sayHello", String.class), new Object[] {"hello"}, 5000, "no-such-key");
		assertEquals("wrongClientKey", answer);

		AsopInvocation handshake = new AsopInvocation();
		handshake.setGenerateKey(true);
		handshake.setMixedContent("not made with the public key");
		// Goes through the registry directly, bypassing the client, to send a key request whose
		// mixed content was not made with the public key.
		assertEquals("wrongPk", ((AsopRmiInterface) Naming.lookup(url)).invoke(handshake));

		// The client key is set to one the server does not hold. The call is still expected to
		// succeed, with the dao fetching and storing a new key.
		JDKCommonPkClientDao dao = new JDKCommonPkClientDao();
		AsopSayHello sayHello = (AsopSayHello) dao.generateJDKProxy("rmi", AsopSayHello.class, url, 5000);
		dao.setClientKey("key-the-server-no-longer-holds");
		Map<String, String> map = sayHello.sayHello("again");
		assertEquals("again", map.get("name"));
		assertNotEquals("key-the-server-no-longer-holds", dao.getClientKey());
	}

	@Test
	public void keysOfConcurrentClientsAreAllKept() throws Exception {
		// 每个客户端取一个 key, 再换一个新的
		List<Future<String[]>> keys = Executors.newFixedThreadPool(4).invokeAll(Collections.nCopies(2000, new Callable<String[]>() {
			@Override
			public String[] call() {
				return new String[] {AsopRmiImp.generateKey(AsopRmiImp.generateKey(null)),
						AsopRpcHttpServlet.generateKey(AsopRpcHttpServlet.generateKey(null))};
			}
		}));
		for (Future<String[]> key : keys) {
			assertTrue(AsopRmiImp.containClient(key.get()[0]));
			assertTrue(AsopRpcHttpServlet.containClient(key.get()[1]));
		}
	}

	@Test
	public void unbindClosesRegistryPort() throws Exception {
		AsopRmiServer.unbind(info);
		// 阻塞在 accept 上的线程退出后, 端口才真正关闭
		for (int i = 0; i < 50; i++) {
			try {
				new Socket("localhost", info.getRegisterPort()).close();
			} catch (ConnectException e) {
				return;
			}
			Thread.sleep(100);
		}
		fail("registry port still accepts connections");
	}
}
