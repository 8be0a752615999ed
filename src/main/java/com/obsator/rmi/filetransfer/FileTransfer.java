package com.obsator.rmi.filetransfer;

/**
 * 接口，用于传输文件
 * 
 *
 */
public interface FileTransfer {

	/**
	 * 传送单个的文件
	 * @param fileName 文件名称
	 * @param conInfo 文件内容 
	 * @return 1：成功
	 */
	String transferFile(String fileName,FileTransferConInfo conInfo);
}
