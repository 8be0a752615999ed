/*
 * String keys naming the transport types; ClientDAO registers translators under the http and rmi
 * keys.
 */
package com.obsator.rpc.client;

import java.io.Serializable;

/**
 * 远程调用的类型。
 *
 */
public class AsopTransferType implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * rmi传输方式。
	 */
	public static final String TYPE_RMI = "rmi";
	
	/**
	 * http传输方式。
	 */
	public static final String TYPE_HTTP = "http";
	
	/**
	 * tcp传输方式。
	 */
	public static final String TYPE_NETTYSOCKET = "nettysocket";
}
