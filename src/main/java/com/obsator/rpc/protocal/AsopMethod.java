/*
 * Serializable name-and-parameter-types pair that stands in for a reflected method inside an
 * AsopInvocation.
 */
package com.obsator.rpc.protocal;

import java.io.Serializable;

public class AsopMethod implements Serializable {
	private static final long serialVersionUID = 1L;
	private String methodName;
	private Class[] paramClassTypes;
	
	/**
	 * The types array is kept by reference; Class is Serializable, so the pair can travel with the
	 * invocation.
	 */
	public AsopMethod(String name, Class<?>[] parameterTypes){
		this.methodName= name;
		this.paramClassTypes=parameterTypes;
	}
	
	public String getMethodName() {
		return methodName;
	}
	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}
	public Class[] getParamClassTypes() {
		return paramClassTypes;
	}
	public void setParamClassTypes(Class[] paramClassTypes) {
		this.paramClassTypes = paramClassTypes;
	}
	
}
