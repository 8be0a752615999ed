/*
 * Builds network proxies like JDKClientDAO but sends the target class name encrypted instead of as
 * plain text. Each name is stripped to its simple form, encrypted with an RSA public key read from
 * the classpath, and turned into a string byte for byte. The proxy cache and the transport map are
 * static and shared by every caller, while each proxy gets its own instance with a URL and a
 * lazily built cipher.
 */
package com.obsator.rpc.client;

import com.obsator.rpc.client.http.AsopHttpTranslate;
import com.obsator.rpc.client.rmi.AsopRmiTranslate;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

import org.apache.commons.io.IOUtils;

public class JDKPkClientDao implements ClientDaoInterface {

	/**
	 * Keys follow the pattern transferType_className and are built only by buildNameFromProxy.
	 */
	private static ConcurrentHashMap<String, Object> proxyMap = new ConcurrentHashMap<String, Object>();

	public static Object gainProxy(String transferType, String cname) {
		String tcname = buildNameFromProxy(transferType, cname);
		return proxyMap.get(tcname);
	}

	public static void putProxy(String transferType, Object proxy) {
		String cname = proxy.getClass().getName();
		String tcname = buildNameFromProxy(transferType, cname);
		proxyMap.put(tcname, proxy);
	}

	private static String buildNameFromProxy(String transferType, String cname) {
		return transferType + "_" + cname;
	}

	private static final Map<String, AsopNetTranslate> translateMap = new HashMap<String, AsopNetTranslate>();

	private String serverUrl;

	/**
	 * Unlike JDKClientDAO, a failure here prints the stack trace and returns null instead of
	 * throwing, so callers must check for null.
	 */
	public static Object generateJDKProxy(String translateType,
			Class beanClass, String url, int timeout) {
		try {
			String beanClassName = beanClass.getName();

			JDKPkClientDao dao = new JDKPkClientDao();
			dao.setServerUrl(url);
			AsopNetTranslate translate = translateMap.get(translateType);
			ObjectFascadeProxy fascadeObj = new ObjectFascadeProxy(dao,
					translate, timeout);
			Object beanProxyObj = fascadeObj.getProxy(beanClass);
			// Racing callers share whichever proxy putIfAbsent stored first.
			Object previousObject = proxyMap.putIfAbsent(
					buildNameFromProxy(translateType, beanClassName), beanProxyObj);
			if (previousObject != null) {
				return previousObject;
			}
			return beanProxyObj;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	static {
		translateMap.put("http", new AsopHttpTranslate());
		translateMap.put("rmi", new AsopRmiTranslate());
	}

	public JDKPkClientDao() {

	}

	public Object netTranslate(AsopNetTranslate translate, Object object,
			Method method, Object[] args, int timeout) throws Throwable {

		if ("finalize".equals(method.getName())) {
			return null;
		} else {
			// Here the name comes from the object's runtime class and is encrypted as well.
			String className = object.getClass().getName();
			className = gainToTransferObjectInfo(className);

			return translate.doNetTranslate(this.serverUrl, className, method,
					args, timeout);
		}
	}

	public Object netTranslateName(AsopNetTranslate translate,
			String className, Method method, Object[] args, int timeout)
			throws Throwable {

		if ("finalize".equals(method.getName())) {
			return null;
		} else {
			// Every named call is encrypted, so a failure to build the cipher makes each call
			// throw IllegalStateException.
			className = gainToTransferObjectInfo(className);
			Object result = translate.doNetTranslate(this.serverUrl, className,
					method, args, timeout);
			return result;
		}
	}

	public void stopSendTask() {

	}

	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	/**
	 * Created on first use and reused; it is package-private, so this package can replace it.
	 */
	Cipher cipher = null;

	/**
	 * Synchronized because the lazy setup and doFinal both change the shared Cipher, and a Cipher
	 * object does not support concurrent use.
	 */
	public synchronized String gainToTransferObjectInfo(String className) {
		try {
			if(cipher == null) {
				// If setup fails, the field stays null, doFinal below throws, and the next call
				// tries setup again.
				cipher = initCipher();
			}
			// Only the simple name is encrypted: "com.a.OrderService" becomes "OrderService", and
			// a name with no dot is used as it is.
			int index = className.lastIndexOf(".");
			if(index != -1) {
				className = className.substring(index + 1);
			}
			// ISO8859-1 maps each byte 0 to 255 to exactly one char and back, so the ciphertext
			// survives as a String without loss.
			byte[] cipherText = cipher.doFinal(className.getBytes("ISO8859-1"));
			return new String(cipherText, "ISO8859-1");
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * Writes the field as well as returning it, and returns null when any step throws, after
	 * printing the stack trace.
	 */
	private Cipher initCipher() {
		try {
			cipher = Cipher.getInstance("RSA");
			PublicKey pubKey = loadPk();
			cipher.init(Cipher.ENCRYPT_MODE, pubKey);
		} catch (Exception ex) {
			ex.printStackTrace();
			cipher = null;
		}
		return cipher;
	}

	/**
	 * Reads an X.509-encoded RSA public key; any failure prints the stack trace and returns null.
	 */
	private PublicKey loadPk() {
		try {
			// The key file is read from the class loader's classpath, not from the file system.
			InputStream fis = this.getClass().getClassLoader().getResourceAsStream("resource/publicKeyFile");
			byte[] keyBytes = IOUtils.toByteArray(fis);
			fis.close();
			X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);
			KeyFactory kf = KeyFactory.getInstance("RSA");
			return kf.generatePublic(spec);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

}
