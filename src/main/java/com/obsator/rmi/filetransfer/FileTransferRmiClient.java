/*
 * Uploads a local file in fixed-size blocks through a remote FileTransfer proxy reached on port
 * 1089 of the given address. Each block carries its byte offset, the attribute map and one UUID
 * per upload. The target name is that UUID plus the source's extension, so repeated uploads of the
 * same file get distinct names on the server.
 */
package com.obsator.rmi.filetransfer;

import com.obsator.rpc.client.rmi.AsopRmiClientENV;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.UUID;

/**
 * <p>
 * 客户端。
 * <br>
 * 文件传输入口。
 * </p>
 * 
 *
 */
public class FileTransferRmiClient {

	/**
	 * 传输文件
	 * @param filePath 传输文件本地路径
	 * @param url 传入文件服务地址
	 * @param attrMap 传输信息的属性包
	 * @param blockSize 块的大小。默认5K
	 */
	public static void tranferFile(String filePath,final String url,Map<String, Serializable> attrMap,int blockSize){

		FileTransfer transfer = AsopRmiClientENV.gainRemoteProxy(url + ":1089", FileTransfer.class);
		
		BufferedInputStream inputStream = null;
		try {
			inputStream = new BufferedInputStream(new FileInputStream(new File(filePath)));
			//缓存大小。
			if(blockSize == 0){blockSize = 5*1024;}
			byte[] buffer = new byte[blockSize];
			long offset = 0;
			//每次上传一个文件产生一个uuid，以此来保证，客户端发送方和服务端接收方的一一对应。
			String uuid = UUID.randomUUID().toString();
			String newFileName = uuid + gainExName(filePath);
			// The last call is sent with len -1 before the loop breaks, so the server always gets
			// a closing block; e.g. a 12000-byte file with 5120-byte blocks, when each read fills
			// the buffer, sends offsets 0, 5120 and 10240, then -1 at 12000.
			while(true){
				int len = inputStream.read(buffer);
				//设置文件长度
				FileTransferConInfo conInfo = new FileTransferConInfo(offset, buffer, len,attrMap,uuid);
				//发送文件数据。
				transfer.transferFile(newFileName, conInfo);
				if(len == -1){
					inputStream.close();
					inputStream = null;
					break;
				}
				offset = offset + len;
			}
		} catch (FileNotFoundException e) {
			throw new UncheckedIOException(e);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}finally{
			if(inputStream != null){
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Returns the suffix from the last dot, dot included, e.g. "a/b.tar.gz" gives ".gz"; a path
	 * without a dot gives "".
	 */
	private static String gainExName(String url){
		int index = url.lastIndexOf(".");
		if(index != -1){
			return url.substring(index);
		}
		return "";
	}
}
