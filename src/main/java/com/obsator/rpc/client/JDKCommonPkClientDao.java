/*
 * Sends proxy calls over RMI and attaches a client key that the server can reject. A single
 * instance owns its URL, its key, its transports and its proxy cache, so all proxies it makes
 * share that state. When the server answers "wrongClientKey", netTranslateName fetches a new key
 * through generateKey and retries once before failing.
 */
package com.obsator.rpc.client;

import com.obsator.rpc.client.http.AsopHttpTranslate;
import com.obsator.rpc.client.rmi.AsopRmiTranslate;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JDKCommonPkClientDao implements ClientDaoInterface {
	
	/**
	 * The cache is per instance, so separate instances never share proxies.
	 */
	private ConcurrentHashMap<String,Object> proxyMap=new ConcurrentHashMap<String,Object>();
	
	public Object gainProxy(String transferType,String cname){
		String tcname = buildNameFromProxy(transferType,cname);
		return proxyMap.get(tcname);
	}
	
	public void putProxy(String transferType,Object proxy) {
		String cname = proxy.getClass().getName();
		String tcname = buildNameFromProxy(transferType,cname);
		proxyMap.put(tcname, proxy);
	}
	private String buildNameFromProxy(String transferType,String cname){
		return transferType + "_" + cname;
	}
	
	
	private final Map<String,AsopNetTranslate> translateMap = new HashMap<String,AsopNetTranslate>();
	
	private String serverUrl;
	
	/**
	 * Starts null until generateKey or setClientKey sets it; it is sent with every call from
	 * netTranslateName.
	 */
	private String clientKey;
	
	
	
	/**
	 * Each instance builds its own transport objects.
	 */
	public JDKCommonPkClientDao() {
		translateMap.put("http", new AsopHttpTranslate());
		translateMap.put("rmi", new AsopRmiTranslate());
	}
	
	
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
			className= gainToTransferObjectInfo(className);
			// The cast requires a translate of type AsopRmiTranslate, which holds for proxies
			// built with type "rmi".
			AsopRmiTranslate rmiTranslate=(AsopRmiTranslate)translate;
			
			Object result=rmiTranslate.doNetTranslate(this.serverUrl, className, method, args,timeout,clientKey);
			// The key is refreshed only after a rejection, so the first call with no key costs one
			// extra round trip.
			if("wrongClientKey".equals(result)){
				generateKey();
				// If the key reply lacked the prefix, clientKey keeps its earlier value, and the
				// retry runs only when that value is not null.
				if(clientKey!=null){
					result = rmiTranslate.doNetTranslate(this.serverUrl, className, method, args,timeout,clientKey);
				}
				// A second rejection, or no key at all, ends the call with IllegalStateException.
				if("wrongClientKey".equals(result)){
					throw new IllegalStateException("wrongClientKey");
				}
			}
			return result;
		}
	}
	
    /**
     * Always asks the "rmi" transport for the key, whatever transport the proxies use.
     */
    public void generateKey() throws Exception {
		
		AsopRmiTranslate rmiTranslate=(AsopRmiTranslate)translateMap.get("rmi");
		String msg=rmiTranslate.generateKey(
				this.serverUrl);
		// A reply such as "asopRmiImpClientKeyabc" sets the key to "abc"; a null reply or one
		// without the prefix leaves the key unchanged.
		if(msg!=null && msg.startsWith("asopRmiImpClientKey")){
			clientKey=msg.substring("asopRmiImpClientKey".length());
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

	public Object generateJDKProxy(String translateType,Class beanClass,String url,int timeout) {
		try{
			String beanClassName=beanClass.getName();
			
		
			// The URL is set on this shared instance, so a later call with another URL also
			// redirects proxies made earlier.
			setServerUrl(url);
			AsopNetTranslate translate=translateMap.get(translateType);
			ObjectFascadeProxy fascadeObj = new ObjectFascadeProxy(this,translate,timeout);
			Object beanProxyObj = fascadeObj.getProxy(beanClass );
			// A cache hit returns the earlier proxy, but the URL set above still stays changed.
			Object previousObject =proxyMap.putIfAbsent(buildNameFromProxy(translateType,beanClassName), beanProxyObj);
			if(previousObject!=null){
				return previousObject;
			}
			return beanProxyObj;
		}catch(Exception e){
			throw new IllegalStateException(e);
		}
	}
	
	public String gainToTransferObjectInfo(String className){
		return className;
	}
	
	
	public String getClientKey() {
		return clientKey;
	}

	public void setClientKey(String clientKey) {
		this.clientKey = clientKey;
	}
}
