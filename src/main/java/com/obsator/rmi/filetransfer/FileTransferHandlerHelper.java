package com.obsator.rmi.filetransfer;

import java.io.Serializable;
import java.util.Map;

/**
 * <p>
 * 此接口主要是完成以下事情：
 * <br>
 * 1、要把文件传送到那个目录中？
 * <br>
 * 2、文件传送成功之后，指明要对此文件进一步的处理。
 * <br>
 * 　　　　2.1、要处理的文件
 * <br>
 * 　　　　2.2、描述文件属性的信息。
 * </p>
 * 
 *
 */
public interface FileTransferHandlerHelper {
	
	/**
	 * 返回文件存放的目录，供服务器接受客户端发过来的文件使用。
	 * @return
	 */
	String getFileDstDirPath();
	
	/**
	 * 文件传送成功之后，指明要对此文件进一步的处理。
	 * @param localFilePath 文件的存放的真实的目录。
	 * @param attrMap 描述文件属性的信息。
	 * @return
	 */
	String afterFileReceived(String localFilePath,Map<String, Serializable> attrMap);
}
