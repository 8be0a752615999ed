/*
 * Serializable settings for an RMI endpoint: server address, registry port, transfer port and
 * registry name, each set through its setter.
 */
package com.obsator.rpc.server.rmi;

import java.io.Serializable;

public class AsopRmiInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * This is the fallback for getRegisterName, so setRegisterName(null) brings it back.
	 */
	public static final String defaultRegisterName = "asoprmi";
	private int registerPort;
	private int transferPort;
	private String serverAddress;
	private String registerName;
	public int getRegisterPort() {
		return registerPort;
	}
	public void setRegisterPort(int registerPort) {
		this.registerPort = registerPort;
	}
	public int getTransferPort() {
		return transferPort;
	}
	public void setTransferPort(int transferPort) {
		this.transferPort = transferPort;
	}
	public String getServerAddress() {
		return serverAddress;
	}
	public void setServerAddress(String serverAddress) {
		this.serverAddress = serverAddress;
	}
	public String getRegisterName() {
		// An unset or explicitly null name falls back to "asoprmi", so callers never get null
		// here.
		if(registerName==null){
			return defaultRegisterName;
		}
		return registerName;
	}
	public void setRegisterName(String registerName) {
		this.registerName = registerName;
	}
	
	
	
	
}
