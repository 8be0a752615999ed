/*
 * Builds client-side JDK dynamic proxies whose calls go over the network through a transport
 * chosen by name, "http" or "rmi". generateJDKProxy pairs a new instance holding the server URL
 * with the chosen transport in an ObjectFascadeProxy, which sends each call to netTranslateName.
 * Finished proxies are cached in one static map shared by every caller, keyed by transport plus
 * class name.
 */
package com.obsator.rpc.client;

import com.obsator.rpc.client.http.AsopHttpTranslate;
import com.obsator.rpc.client.rmi.AsopRmiTranslate;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JDKClientDAO implements ClientDaoInterface {
	
	/**
	 * Keys have the form transferType + "_" + class name, for example "http_com.a.Svc";
	 * buildNameFromProxy is the only place that builds them.
	 */
	private static ConcurrentHashMap<String,Object> proxyMap=new ConcurrentHashMap<String,Object>();
	
	public static Object gainProxy(String transferType,String cname){
		String tcname = buildNameFromProxy(transferType,cname);
		return proxyMap.get(tcname);
	}
	
	public static void putProxy(String transferType,Object proxy) {
		// The key uses the runtime class of the object passed in, not an interface name the caller
		// chooses.
		String cname = proxy.getClass().getName();
		String tcname = buildNameFromProxy(transferType,cname);
		proxyMap.put(tcname, proxy);
	}
	private static String buildNameFromProxy(String transferType,String cname){
		return transferType + "_" + cname;
	}
	
	
	private static final Map<String,AsopNetTranslate> translateMap = new HashMap<String,AsopNetTranslate>();
	
	private String serverUrl;
	
	/**
	 * Each call creates and configures a proxy first and only then checks the cache, so a cached
	 * entry never takes a URL or timeout from a later call. Any exception is rethrown wrapped in
	 * IllegalStateException.
	 */
	public static Object generateJDKProxy(String translateType,Class beanClass,String url,int timeout) {
		try{
			String beanClassName=beanClass.getName();
			
		
			JDKClientDAO dao= new JDKClientDAO();
			dao.setServerUrl(url);
			// Only "http" and "rmi" are registered; any other type yields a null transport.
			AsopNetTranslate translate=translateMap.get(translateType);
			ObjectFascadeProxy fascadeObj = new ObjectFascadeProxy(dao,translate,timeout);
			Object beanProxyObj = fascadeObj.getProxy(beanClass );
			// putIfAbsent makes racing callers share whichever proxy was stored first; the losing
			// proxy is dropped.
			Object previousObject =proxyMap.putIfAbsent(buildNameFromProxy(translateType,beanClassName), beanProxyObj);
			if(previousObject!=null){
				return previousObject;
			}
			return beanProxyObj;
		}catch(Exception e){
			throw new IllegalStateException(e);
		}
	}
	
	static {
		// The static block fills the map once at class load, so generateJDKProxy always sees both
		// transports.
		translateMap.put("http", new AsopHttpTranslate());
		translateMap.put("rmi", new AsopRmiTranslate());
	}
	
	public JDKClientDAO() {

	}
	
	
	/**
	 * A call to finalize returns null without any network traffic; other calls send the target
	 * object's class name through gainToTransferObjectInfo.
	 */
	public Object netTranslate(AsopNetTranslate translate,Object object,Method method,Object[] args,int timeout) throws Throwable {
		
		if("finalize".equals(method.getName())){
			return null;
		}else{
			String className=object.getClass().getName();
			className= gainToTransferObjectInfo(className);
			return  translate.doNetTranslate(this.serverUrl, className, method, args,timeout);
		}
	}

	public Object netTranslateName(AsopNetTranslate translate,String className,Method method,Object[] args,int timeout) throws Throwable {
		
		if("finalize".equals(method.getName())){
			return null;
		}else{
			
			return  translate.doNetTranslate(this.serverUrl, className, method, args,timeout);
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
	 * Returns the name unchanged, so the class name goes over the wire as it is.
	 */
	public String gainToTransferObjectInfo(String className){
		return className;
	}
}
