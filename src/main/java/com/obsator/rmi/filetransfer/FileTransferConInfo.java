/*
 * Serializable value for one chunk of a file sent in pieces: its offset, a content buffer, the
 * content length, an attribute map and a uuid string. Sender and receiver exchange instances, and
 * the receiver stops when isEnd reports the end marker.
 */
package com.obsator.rmi.filetransfer;

import java.io.Serializable;
import java.util.Map;

/**
 * <p>
 * 文件分块传输时每一块的内容信息。
 * <br>
 * len 为 -1 时表示文件传输结束。
 * </p>
 * 
 *
 */
public final class FileTransferConInfo implements Serializable{
	/**
	 * Both ends must load a class with this same value, or deserializing a chunk fails.
	 */
	private static final long serialVersionUID = 1L;
	
	long offset;
	
	/**
	 * The array and map are stored as references, not copied, so later changes by the caller show
	 * in this chunk.
	 */
	public FileTransferConInfo(long offset, byte[] con, int len, Map<String, Serializable> attrMap, String uuid) {
		super();
		this.offset = offset;
		this.con = con;
		this.len = len;
		this.attrMap = attrMap;
		this.uuid = uuid;
	}

	/**
	 * 内容。
	 */
	byte [] con;
	
	/**
	 * 文件内容的长。
	 */
	private int len;
	
	Map<String, Serializable> attrMap;
	
	private String uuid;

	/**
	 * Only a len of exactly -1 counts as the end; 0 or any other negative value returns false.
	 */
	public boolean isEnd(){
		if(-1== len){
			return  true;
		}
		return false;
	}
	
	public long getOffset() {
		return offset;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}

	public byte[] getCon() {
		return con;
	}

	public void setCon(byte[] con) {
		this.con = con;
	}

	public Map<String, Serializable> getAttrMap() {
		return attrMap;
	}

	public void setAttrMap(Map<String, Serializable> attrMap) {
		this.attrMap = attrMap;
	}

	public int getLen() {
		return len;
	}

	public void setLen(int len) {
		this.len = len;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	
	
}
