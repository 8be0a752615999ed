/*
 * Command-line client that prints a local file's size and sends it via
 * FileTransferRmiClient.tranferFile, taking path and server address from args, each defaulting
 * when absent.
 */
package com.obsator.rmi.filetransfer;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

public class TestRmiFileClient {

	public static void main(String[] args) {
		String filePath = args.length > 0 ? args[0] : "e:/cumsweb.zip";
		String url = args.length > 1 ? args[1] : "192.168.1.100";
		File afile =new File(filePath);
		// File.length gives 0 for a missing file, so a bad path prints size 0 here.
		long size = afile.length();
		System.out.println(filePath + " size:" + size);
		FileTransferRmiClient.tranferFile(filePath, url, new HashMap<String, Serializable>(), 0);
	}

}
