/*
 * Maps a class name to an object and converts a mixedCon string.
 */
package com.obsator.rpc.server.rmi;

/**
 *
 * @Description: 通过 className生成实际对象
 */
public interface AsopRmiObjectReader {
	public Object generateProxyFromInterfaceClassName(String classFullName);
	
	String genrateCon(String mixedCon);
}
