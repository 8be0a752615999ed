/*
 * Starts an RMI server on localhost whose object reader delegates genrateCon to an RmiPkCheck. It
 * answers every interface lookup with a new AsopSayHelloImp, whatever name is requested.
 */
package com.obsator.rpc.test.rmi;

import com.obsator.rpc.server.rmi.AsopRmiInfo;
import com.obsator.rpc.server.rmi.AsopRmiObjectReader;
import com.obsator.rpc.server.rmi.AsopRmiServer;
import com.obsator.rpc.server.rmi.RmiPkCheck;
import com.obsator.rpc.test.exchange.AsopSayHelloImp;

import java.rmi.RemoteException;

public class RmiServer
{
	public static void main(String[] args) throws RemoteException
	{
		AsopRmiInfo info = new AsopRmiInfo();
		info.setRegisterName(null);
		info.setRegisterPort(1089);
		info.setServerAddress("localhost");
		info.setTransferPort(8001);

		AsopRmiServer.bind(info, new AsopRmiObjectReader()
		{
			// One checker per reader, reused by every genrateCon call.
			RmiPkCheck check = new RmiPkCheck();
			@Override
			public String genrateCon(String mixedCon)
			{
				return this.check.genrateCon(mixedCon);
			}
			@Override
			public Object generateProxyFromInterfaceClassName(String className)
			{
				return new AsopSayHelloImp();
			}

		});

		System.out.println("staring");
	}
}
