/*
 * Starts the receiving server through FileTransferRmiServer.startServer with a handler that
 * supplies the destination directory and prints each received file's size. The destination comes
 * from args[0], and the server address from args[1], or null when omitted.
 */
package com.obsator.rmi.filetransfer;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

public class TestRmiFileServer {

	public static void main(String[] args) {
		// Declared final so the anonymous handler can capture it.
		final String dstDirPath = args.length > 0 ? args[0] : "d:/test";
		String serverAddress = args.length > 1 ? args[1] : null;
		FileTransferRmiServer.startServer(new FileTransferHandlerHelper() {
			@Override
			public String getFileDstDirPath() {
				return dstDirPath;
			}
			
			@Override
			public String afterFileReceived(String localFilePath,Map<String, Serializable> attrMap) {
				File file = new File(localFilePath);
				// The size is printed only when the received path exists.
				if(file.exists()){
					long size = file.length();
					System.out.println(localFilePath + " size:" + size);
				}
				return null;
			}
		},serverAddress);
		System.out.println("服务启动成功！！");
	}

}
