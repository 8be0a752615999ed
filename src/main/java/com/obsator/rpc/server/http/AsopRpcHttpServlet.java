/*
 * Receives one serialized AsopInvocation per HTTP request, runs it, and writes the result back as
 * a serialized object. A key-generation request is answered by decrypting its content with
 * HttpPkCheck and comparing it to MSG. Any other request must carry a client key previously issued
 * by generateKey before the named service's method is called through reflection. Issued keys sit
 * in a static list shared by every instance of the servlet in the class loader. Subclasses supply
 * the service objects and the directory holding WEB-INF.
 */
package com.obsator.rpc.server.http;

import com.obsator.rpc.protocal.AsopInvocation;
import com.obsator.rpc.protocal.AsopMethod;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *
 * @Description: 发布httpServer 的 server端
 */
public abstract class AsopRpcHttpServlet extends HttpServlet {
	
	private static final long serialVersionUID = 1L;
	public static final String MSG = "asopRpc";
	private static final String WRONGPK = "wrongPk";
	public static final String WRONGKEY = "wrongClientKey";
	public static final String CLIENTKEY = "asopRmiImpClientKey";
	/**
	 * Static and synchronized, so a key issued through one servlet instance is accepted by any
	 * other. A key is removed only when a client asks for a replacement.
	 */
	private static List<String> clientKeys= Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Service objects keyed by interface class name, filled on first use by
	 * gainServerServiceByClassName.
	 */
	private ConcurrentHashMap<String,Object> serverServiceMap=
	 		new ConcurrentHashMap<String,Object>();
	private HttpPkCheck check= new HttpPkCheck();
	
	public abstract Object generateProxyFromClassName(String classFullName);
	public abstract String gainFileRealPath();
	
	
	
	public static boolean containClient(String key){
		return clientKeys.contains(key);
	}
	
	/**
	 * A known old key is swapped for the new one, so a re-registering client keeps a single entry.
	 * A null, empty or unknown old key just adds a new random UUID.
	 */
	public static String generateKey(String oldKey){
		if(oldKey!=null && !oldKey.equals("")&&clientKeys.contains(oldKey)){
			clientKeys.remove(oldKey);
		}
		String key = UUID.randomUUID().toString();
		clientKeys.add(key);
		return key;
	}
	
	@Override
	public void service(HttpServletRequest request,
		HttpServletResponse response) throws ServletException, IOException {
		ObjectInputStream inputStream = new ObjectInputStream(
				new BufferedInputStream(request.getInputStream())) {
			// 只读 java.lang, java.util, java.math 和 com.obsator 下的类 (及其数组和基本类型)
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				// Strips leading array brackets and the object-array 'L', so arrays are checked by
				// element class. For example "[[Ljava.lang.String;" becomes "java.lang.String;",
				// while "[I" becomes "I", which has no dot and passes.
				String name = desc.getName().replaceFirst("^\\[+L?", "");
				// Dotted names must sit directly in java.lang, java.util or java.math, or anywhere
				// under com.obsator. For example "java.util.HashMap" passes, but
				// "java.util.concurrent.ConcurrentHashMap" throws, since only one segment may
				// follow util.
				if (name.indexOf('.') != -1 && !name.matches("(java\\.(lang|util|math)|com\\.obsator(\\..+)?)\\.[^.]+;?")) {
					throw new InvalidClassException(desc.getName(), "class not allowed");
				}
				return super.resolveClass(desc);
			}
		};
		// Created before the read so the catch branch can still write an error reply.
		ObjectOutputStream os = new ObjectOutputStream(new BufferedOutputStream(
				response.getOutputStream()));
		try {
			AsopInvocation invocation = (AsopInvocation) inputStream.readObject();
			Object outputObject = invoke(invocation);
			os.writeObject(outputObject);
		} catch (Exception e) {
			e.printStackTrace();
			// The client gets status 500 and a serialized String holding the exception message,
			// which may be null.
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			os.writeObject(e.getMessage());
		} finally {
			// Closing flushes the buffered reply; without it nothing may reach the client.
			os.close();
			inputStream.close();
		}
	}
	
	/**
	 * Key problems come back as marker strings rather than exceptions: CLIENTKEY plus a new key,
	 * WRONGPK, or WRONGKEY. A key-generation request never reaches a service; an exception thrown
	 * by the target method arrives wrapped in InvocationTargetException.
	 */
	private Object invoke(AsopInvocation invocation) throws Exception {
		String clientKey= invocation.getClientKey();
		if (invocation.isGenerateKey()){
			// genrateCon returns null when decryption fails, and MSG.equals(null) is false, so
			// that case yields WRONGPK.
			if (MSG.equals(check.genrateCon(invocation.getMixedContent(), this.gainFileRealPath()))) {
				String key = generateKey(invocation.getClientKey());
			
				return CLIENTKEY+key;
			} else {
				return WRONGPK;
			}
		} else if (!containClient(clientKey)) {
			return WRONGKEY;
		}
		
		Object service = gainServerServiceByClassName(invocation.getInterfaceClassName());
		AsopMethod asopMethod = invocation.getMethod();
		// getMethod matches only public methods, looked up on the runtime class of the service
		// object.
		Method method = service.getClass().getMethod(asopMethod.getMethodName(), asopMethod.getParamClassTypes());
		return method.invoke(service, invocation.getParams());
	}
	
	/**
	 * When two threads miss together, putIfAbsent keeps the first stored proxy and both return it.
	 * generateProxyFromClassName may therefore run more than once for a name.
	 */
	public Object gainServerServiceByClassName(String className){
		Object s=serverServiceMap.get(className);
		if (s==null) {
			Object proxy = generateProxyFromClassName(className);
			s= serverServiceMap.putIfAbsent(className, proxy);
			if (s==null) {
				s=proxy;
			}
		}
		return s;
	}
	
}
