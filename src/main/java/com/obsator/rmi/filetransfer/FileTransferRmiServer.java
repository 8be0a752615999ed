/*
 * Starts an RMI service for FileTransfer. It fills an AsopRmiInfo with registry port 1089,
 * transfer port 1090 and a server address, then binds it with a reader that maps a requested
 * interface name to a handler. The FileTransferHandler is built on the first lookup and kept in
 * serverMap, so later lookups reuse one instance around the given helper.
 */
package com.obsator.rmi.filetransfer;

import com.obsator.rpc.server.rmi.AsopRmiInfo;
import com.obsator.rpc.server.rmi.AsopRmiObjectReader;
import com.obsator.rpc.server.rmi.AsopRmiServer;
import com.obsator.rpc.server.rmi.RmiPkCheck;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

public class FileTransferRmiServer {
	/**
	 * 服务器的内容缓存。
	 */
	private final static Map<String, Object> serverMap = new HashMap<String, Object>();
	
	public static void main(String args[]){
		System.out.println(FileTransfer.class.getCanonicalName());
	}
	
	/**
	 * 启动文件传输的RMI 服务。
	 * @param manipulator 服务的主要处理。
	 * @param serverAddress 本机服务地址
	 */
	public static void startServer(final FileTransferHandlerHelper manipulator,String serverAddress){
		AsopRmiInfo info = new AsopRmiInfo();
		//不支持全局的registerName。
		info.setRegisterName(null);
		// 注册端口
		info.setRegisterPort(1089);
		// A null address is replaced by the local host's address, which getLocalIP returns as null
		// if the lookup throws.
		if (serverAddress == null) {
			serverAddress = getLocalIP();
		}
		// 服务地址
		info.setServerAddress(serverAddress);
		// 服务端口
		info.setTransferPort(1090);		
		final AsopRmiObjectReader reader = new AsopRmiObjectReader() {
			@Override
			public Object generateProxyFromInterfaceClassName(
					String className) {
				Object object = serverMap.get(className);
				if(object != null){
					return object;
				}
				// Any name other than the FileTransfer canonical name gets null and nothing is
				// cached for it.
				if(FileTransfer.class.getCanonicalName().equals(className)){
					Object fileTransfer = new FileTransferHandler(manipulator);
					serverMap.put(className, fileTransfer);
					return fileTransfer;
				}
				return null;
			}	
			@Override
			public String genrateCon(String mixedCon) {
				return new RmiPkCheck().genrateCon(mixedCon);
			}
		};
		AsopRmiServer.bind(info, reader);
	}
	
	/**
	 * 取得本机的ip地址
	 * @return
	 */
	public static String getLocalIP(){
		 try {  
             return InetAddress.getLocalHost().getHostAddress();
        } catch (Exception e) {  
               e.printStackTrace();  
        }  
        return null;
	}

}
