/*
 * A serializable description of one remote call: the target interface's class name, the method as
 * an AsopMethod (name plus parameter types) and the argument array. It also carries optional
 * mixed-content text, a client key and a key-generation flag. buildAsopInvocation fills the first
 * three from a reflected Method, and the rest keep their defaults until set. It is what
 * AsopRmiInterface.invoke receives.
 */
package com.obsator.rpc.protocal;

import java.io.Serializable;
import java.lang.reflect.Method;

/**
 * RPC 調用北接件，包含函數名称，參数等信息
 */
public class AsopInvocation implements Serializable {
	private static final long serialVersionUID = 1L;
	private AsopMethod method;
	private Object[] params;
	private String interfaceClassName;
	private String mixedContent;
	private String clientKey = null;
	private boolean generateKey = false;
	
	/**
	 * Keeps only the method's name and parameter types because java.lang.reflect.Method is not
	 * Serializable; args is stored by reference, and mixedContent, clientKey and generateKey stay
	 * null, null and false.
	 */
	public static AsopInvocation buildAsopInvocation(Method method, Object[] args, String className){
		AsopMethod asopMethod = new AsopMethod(method.getName(), method.getParameterTypes());
		AsopInvocation asopInvocation = new AsopInvocation();
		asopInvocation.setInterfaceClassName(className);
		asopInvocation.setMethod(asopMethod);
		asopInvocation.setParams(args);
		return asopInvocation;
	}
	
	public AsopMethod getMethod() {
		return method;
	}
	public void setMethod(AsopMethod method) {
		this.method = method;
	}
	public Object[] getParams() {
		return params;
	}
	public void setParams(Object[] params) {
		this.params = params;
	}
	public String getInterfaceClassName() {
		return interfaceClassName;
	}
	public void setInterfaceClassName(String interfaceClassName) {
		this.interfaceClassName = interfaceClassName;
	}
	public String getMixedContent() {
		return mixedContent;
	}
	public void setMixedContent(String mixedContent) {
		this.mixedContent = mixedContent;
	}
	public String getClientKey() {
		return clientKey;
	}
	public void setClientKey(String clientKey) {
		this.clientKey = clientKey;
	}
	public boolean isGenerateKey() {
		return generateKey;
	}
	public void setGenerateKey(boolean generateKey) {
		this.generateKey = generateKey;
	}
	
	
	
}
