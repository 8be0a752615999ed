/*
 * Receives uploaded file chunks on the server side. transferFile asks the helper for the target
 * directory, writes each chunk at its byte offset through mkServerFile and write, and calls the
 * helper's afterFileReceived once a chunk reports the end. Every chunk opens and closes the file
 * on its own, so chunks only need the same name to build one file.
 */
package com.obsator.rmi.filetransfer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;

public class FileTransferHandler implements FileTransfer {
	
	/**
	 * 所产生的服务通过此来获取相应的处理信息。
	 */
	private FileTransferHandlerHelper manipulator;
	
	public FileTransferHandler(FileTransferHandlerHelper manipulator) {
		super();
		this.manipulator = manipulator;
	}

	@Override
	public String transferFile(String fileName, FileTransferConInfo conInfo) {
		//1.将文件保存到服务器
		//1.1.获取到服务器的实际存取文件。
		String dirPath = this.manipulator.getFileDstDirPath();
		//只取文件名部分，防止写到目标目录之外。
		String safeFileName = fileName == null ? null : new File(fileName).getName();
		// mkServerFile joins dirPath and the bare name with "/", creates any missing directories
		// and the file, then writes len bytes from con at the offset.
		String localFilePath = mkServerFile(dirPath,safeFileName,conInfo.getOffset(),conInfo.getCon(),conInfo.getLen());
		//2.如果接收结束，执行接口中相应的处理。
		if(conInfo.isEnd()){
			manipulator.afterFileReceived(localFilePath, conInfo.getAttrMap());
		}
		return "1";
	}

	/**
	 * 生成真实的文件。
	 * @param dirPath 文件存放的目录。
	 * @param fileName 文件名称。
	 * @param start 写文件的开始
	 * @param con 写入的内容
	 * @param len 内容的长度
	 * @return 文件的真实路径
	 */
	public static String mkServerFile(String dirPath,String fileName,long start,byte[] con,int len){
		String fileRealPath = dirPath +"/"+ fileName;
		File dirFile = new File(dirPath);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		File serverFile = new File(fileRealPath);
		if(!serverFile.exists()){
			try {
				serverFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		//直接向文件中写数据。		
		write(start,con,len,fileRealPath);
	
		return fileRealPath;
	}
	
	private static void write(long pos,byte[]buffer,int len,String fileRealPath){
		// A length of -1 is what InputStream.read returns at end of stream and the client passes
		// it through; nothing is written, but the file was already created, so an empty source
		// still leaves an empty file.
		if(len ==-1){
			return;
		}
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(fileRealPath, "rw");
			// Seeking to pos lets each chunk land at its own byte position; seeking past the
			// current length extends the file.
			raf.seek(pos);
			raf.write(buffer, 0, len);
		} catch (FileNotFoundException e) {
			throw new UncheckedIOException(e);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}finally{
			try {
				if(raf != null){
					raf.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}	
	}

}
