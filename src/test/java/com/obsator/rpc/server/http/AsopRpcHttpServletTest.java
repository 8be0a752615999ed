/*
 * Serves the web app in embedded Jetty and calls it over real HTTP. It covers a plain proxy call,
 * the CMS servlet reached through a service name, both key rules, error replies for bad requests,
 * and ServerServlet's lookup of interface names. The server is static and started once for the
 * whole class, and each test uses the URLs built after startup.
 */
package com.obsator.rpc.server.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obsator.rpc.client.JDKCommonPkHttpClientDao;
import com.obsator.rpc.client.http.AsopHttpClentENV;
import com.obsator.rpc.client.http.AsopHttpTranslate;
import com.obsator.rpc.protocal.AsopInvocation;
import com.obsator.rpc.server.cmshttp.TestCmsMsgServlet;
import com.obsator.rpc.server.cmshttp.WebCmsPublishService;
import com.obsator.rpc.test.biohttp.ServerServlet;
import com.obsator.rpc.test.exchange.AsopSayHello;
import com.obsator.rpc.test.exchange.AsopSayHello1;
import com.obsator.rpc.test.exchange.AsopSayHelloImp;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 用嵌入的 Jetty 发布 src/main/webapp (web.xml 映射 ServerServlet), 另加测试用的 CMS servlet。
 */
public class AsopRpcHttpServletTest {
	private static Server server;
	private static String url;
	private static String cmsUrl;

	@BeforeClass
	public static void startJetty() throws Exception {
		server = new Server();
		// No port is set, so Jetty picks a free one. The real port is known only after start,
		// which is why the URLs are built afterwards.
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("localhost");
		server.addConnector(connector);
		WebAppContext context = new WebAppContext("src/main/webapp", "/testjsonp");
		// Added beside the web.xml mappings, so the same context also answers at /cms.exObj.
		context.addServlet(new ServletHolder(new TestCmsMsgServlet()), "/cms.exObj");
		server.setHandler(context);
		server.start();
		String root = "http://localhost:" + connector.getLocalPort() + "/testjsonp";
		url = root + "/exchange.exObj";
		cmsUrl = root + "/cms.exObj";
	}

	@AfterClass
	public static void stopJetty() throws Exception {
		server.stop();
	}

	@Test
	public void callSayHello() {
		AsopSayHello sayHello = AsopHttpClentENV.gainRemoteProxy(url, AsopSayHello.class);
		assertEquals("hello", sayHello.sayHello("hello").get("name"));
	}

	@Test
	public void cmsServletAnswersPublishService() throws Throwable {
		JDKCommonPkHttpClientDao dao = new JDKCommonPkHttpClientDao();
		dao.setServerUrl(cmsUrl);
		// The service is named by a string other than the local class name. "ok" together with the
		// name stored in the static service shows that the call reached TestCmsMsgServlet's
		// service.
		Object answer = dao.netTranslateName(new AsopHttpTranslate(), "bs.ctrans.remoteService.publish.WebCmsPublishService",
				WebCmsPublishService.class.getMethod("testConnection", String.class), new Object[] {"other-web"}, 5000);
		assertEquals("ok", answer);
		assertEquals("other-web", TestCmsMsgServlet.service.loadClientName());
	}

	@Test
	public void keyRules() throws Throwable {
		// The server answers an unknown client key with the string "wrongClientKey" instead of
		// raising an error.
		Object answer = new AsopHttpTranslate().doNetTranslate(url, AsopSayHello.class.getName(),
				AsopSayHello.class.getMethod("sayHello", String.class), new Object[] {"hello"}, 5000, "no-such-key");
		assertEquals("wrongClientKey", answer);

		// The handshake is written by hand to get past the client code. A key request whose mixed
		// content was not made with the public key gets back the object "wrongPk".
		AsopInvocation handshake = new AsopInvocation();
		handshake.setGenerateKey(true);
		handshake.setMixedContent("not made with the public key");
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		// Turning output on makes this a POST, which is needed to send the serialized handshake.
		con.setDoOutput(true);
		ObjectOutputStream os = new ObjectOutputStream(con.getOutputStream());
		os.writeObject(handshake);
		os.close();
		ObjectInputStream is = new ObjectInputStream(con.getInputStream());
		assertEquals("wrongPk", is.readObject());
		is.close();
	}

	@Test
	public void failuresAnswerAnError() throws Throwable {
		// 没有实现类的服务
		JDKCommonPkHttpClientDao dao = new JDKCommonPkHttpClientDao();
		dao.setServerUrl(url);
		try {
			// An error on the server is expected to reach the client as an exception carrying the
			// HTTP status 500 in its message.
			dao.netTranslateName(new AsopHttpTranslate(), AsopSayHello1.class.getName(),
					AsopSayHello1.class.getMethod("sayHello", String.class), new Object[] {"hello"}, 5000);
			fail("no error for a service without Imp");
		} catch (Exception e) {
			assertEquals("服务端返回错误代码：500", e.getMessage());
		}
		// 协议以外的类不被读取
		try {
			// With "no-such-key" this call would otherwise get "wrongClientKey", as in keyRules.
			// Getting 500 instead shows that reading the File parameter fails before the key is
			// checked.
			new AsopHttpTranslate().doNetTranslate(url, AsopSayHello.class.getName(),
					AsopSayHello.class.getMethod("sayHello", String.class), new Object[] {new File("hello")}, 5000, "no-such-key");
			fail("a java.io.File parameter was read");
		} catch (Exception e) {
			assertEquals("服务端返回错误代码：500", e.getMessage());
		}
	}

	@Test
	public void serverServletServesOnlyInterfacesWithImp() {
		ServerServlet servlet = new ServerServlet();
		// Only an interface with an implementation gives an instance. An implementation class name
		// and an interface without one both give null.
		assertTrue(servlet.generateProxyFromClassName(AsopSayHello.class.getName()) instanceof AsopSayHelloImp);
		assertNull(servlet.generateProxyFromClassName(AsopSayHelloImp.class.getName()));
		assertNull(servlet.generateProxyFromClassName(AsopSayHello1.class.getName()));
	}
}
