/*
 * Turns calls on an interface into remote calls. getProxy records the interface name and builds a
 * JDK dynamic proxy with this handler; invoke answers a few method names locally with null and
 * sends every other call, including toString, equals and hashCode, to the client's
 * netTranslateName with the stored name, transport and timeout.
 */
package com.obsator.rpc.client;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ObjectFascadeProxy implements InvocationHandler{

	private ClientDaoInterface sendService;
	
	private AsopNetTranslate translate ;
	private int timeout;
	
	/**
	 * Set by getProxy, so each handler should serve only one proxy, or a later getProxy renames
	 * the calls of the first.
	 */
	private String className;
	
	
		public ObjectFascadeProxy(ClientDaoInterface sendService,AsopNetTranslate translate ){
		this.sendService=sendService;
		// The default timeout is 10 * 60 * 1000 = 600000 ms, that is ten minutes.
		this.timeout=10*60*1000;
		this.translate=translate;
	}
	
	/**
	 * 
	 * @param sendService
	 * @param translate
	 * @param timeout millisecond
	 */
	public ObjectFascadeProxy(ClientDaoInterface sendService,AsopNetTranslate translate ,int timeout){
		this.sendService=sendService;
		this.translate=translate;
		this.timeout=timeout;
	}
	
	/**
	 * Proxy.newProxyInstance accepts only interfaces, so targetClass must be one.
	 */
	public Object getProxy(Class targetClass) {
		className=targetClass.getName();
		Class[] clazzes = {targetClass};
		return Proxy.newProxyInstance( targetClass.getClassLoader(),clazzes,this);
	}
	
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {  
		// These four names never reach the network and always return null.
		if(  "setLogInfo".equals(method.getName()) ||
				  "clearUp".equals(method.getName()) || 
				  "getUp".equals(method.getName()) ||
				  "getDescription".equals(method.getName()) 
		){
			return null;
		}else{
			return sendService.netTranslateName(this.translate,className, method, args,timeout);
		}
	 } 


	
}
