/*
 * Binds and unbinds AsopRmiImp instances in RMI registries by port and name. bind reuses a
 * registry already answering on the port, or creates one in this JVM, then rebinds a new
 * implementation under the name. Two static maps record what was created: registries by port and
 * implementations by "port/name". unbind reads both maps to unexport.
 */
package com.obsator.rpc.server.rmi;

import java.net.InetAddress;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMISocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("restriction")
public class AsopRmiServer {
	private static Map<Integer, Registry> registries = new HashMap<Integer, Registry>();
	private static Map<String, AsopRmiImp> imps = new HashMap<String, AsopRmiImp>();
	
	public static void bind(AsopRmiInfo info, AsopRmiObjectReader reader){
		Registry registry=createRegistry(info);
		try {
			AsopRmiImp impl= new AsopRmiImp(reader){};
			registry.rebind(info.getRegisterName(), impl);
			// For example, port 1099 and name "svc" give "1099/svc"; unbind rebuilds the same key.
			imps.put(info.getRegisterPort()+"/"+info.getRegisterName(), impl);
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	public static void unbind(AsopRmiInfo info){
		// A registry created here is unexported whole, dropping every name in it, and its map
		// entry is removed. A later unbind on that port therefore takes the getRegistry branch.
		Registry registry=registries.remove(info.getRegisterPort());
		try {
			// Passing true unexports even while calls are pending or in progress.
			UnicastRemoteObject.unexportObject(imps.remove(info.getRegisterPort()+"/"+info.getRegisterName()), true);
			if (registry==null) {
				LocateRegistry.getRegistry(info.getRegisterPort()).unbind(info.getRegisterName());
			} else {
				UnicastRemoteObject.unexportObject(registry, true);
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	private static Registry createRegistry(AsopRmiInfo info){
		Registry registry=null;
		
		try{
			registry = LocateRegistry.getRegistry(info.getRegisterPort());
			// getRegistry only builds a stub, so list() forces a remote call that throws when no
			// registry is reachable on the port.
			registry.list();
		} catch(Exception e){
			// no reachable registry on this port: create one locally
			try {
				if (info.getServerAddress()==null) {
					String hostIP = InetAddress.getLocalHost().getHostAddress();
					if (hostIP==null) {
						hostIP="0.0.0.1";
					}
					info.setServerAddress(hostIP);
				}
				// JVM-wide property used as the host in stubs exported from now on.
				System.setProperty("java.rmi.server.hostname", info.getServerAddress());
				
				// A nonzero transfer port installs CustomSocket as the global socket factory, but
				// only when none is set yet.
				if (info.getTransferPort()!=0) {
					RMISocketFactory factory = RMISocketFactory.getSocketFactory();
					if(factory==null){
						RMISocketFactory.setSocketFactory(new CustomSocket(info.getTransferPort())); 
					}
				}
				registry= LocateRegistry.createRegistry(info.getRegisterPort());
				registries.put(info.getRegisterPort(), registry);
			} catch (Exception ee){
				// createRegistry runs outside bind's try, so this exception reaches bind's caller.
				throw new IllegalStateException(ee);
			}
		}
		
		return registry;
	}
	
	public static void main(String[] args) {
		
	}
}
