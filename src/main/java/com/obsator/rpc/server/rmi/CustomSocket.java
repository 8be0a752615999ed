/*
 * RMI socket factory: client sockets connect directly, while server sockets asked for port 0 reuse
 * the fixed transfer port and bind to one address.
 */
package com.obsator.rpc.server.rmi;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMISocketFactory;

/**
 *
 * @Description: 导出的对象(端口 0)使用固定的传输端口, 注册表保留自己的端口; 只在 java.rmi.server.hostname 上监听
 */
public class CustomSocket extends RMISocketFactory {
	private int transferPort;

	public CustomSocket(int transferPort) {
		this.transferPort = transferPort;
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return new Socket(host, port);
	}

	@Override
	public ServerSocket createServerSocket(int port) throws IOException {
		if (port == 0) {
			port = transferPort;
		}
		// An unset hostname property gives getByName(null), which resolves to loopback; 50 is the
		// connection backlog.
		InetAddress address = InetAddress.getByName(System.getProperty("java.rmi.server.hostname"));
		return new ServerSocket(port, 50, address);
	}
}
