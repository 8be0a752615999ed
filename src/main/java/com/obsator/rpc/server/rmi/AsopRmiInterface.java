/*
 * RMI remote contract: one call that carries an AsopInvocation.
 */
package com.obsator.rpc.server.rmi;

import com.obsator.rpc.protocal.AsopInvocation;

import java.io.Serializable;
import java.rmi.Remote;

/**
 *
 * @Description: rpc rmi
 */
public interface AsopRmiInterface extends Remote {
	/**
	 * Exception covers the RemoteException that every Remote method must declare.
	 */
	Serializable invoke( AsopInvocation asopInvocation) throws Exception;
}
