/*
 * Decrypts RSA content with a PKCS#8 private key read from WEB-INF/privateKeyFile under the given
 * directory and returns the plaintext string. The key file is reread and a new cipher built on
 * every call. Any failure is printed and ends in a null return instead of an exception.
 */
package com.obsator.rpc.server.http;

import java.io.File;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

import org.apache.commons.io.FileUtils;

public class HttpPkCheck {
	
	public String  genrateCon(String mixedCon, String filePath){
		String con=null;
		 try{
			 Cipher cipher = initCipher(filePath);
			 // ISO-8859-1 maps each char 0 to 255 to the same single byte, so the string is taken
			 // as raw ciphertext bytes. The plaintext is decoded with the platform default
			 // charset.
			 byte[] plainText = cipher.doFinal(mixedCon.getBytes("ISO8859-1"));
			 con = new String(plainText);
		 }catch(Exception ex){
		 	ex.printStackTrace();
		 }
		return con;
	}
	
	/**
	 * If the key fails to load, init throws and an uninitialised cipher is returned. doFinal then
	 * throws, and genrateCon returns null.
	 */
	private Cipher initCipher(String filePath) {
		Cipher cipher=null;
	    try{
	      cipher = Cipher.getInstance("RSA");
	      PrivateKey privKey = this.loadPk(filePath);
	      cipher.init(Cipher.DECRYPT_MODE, privKey);
	    }catch(Exception ex){
	    	ex.printStackTrace();
	    }
	  return cipher;
	}
	
	private PrivateKey loadPk(String filePath) {
		PrivateKey pk = null;
	    try{
	      File file = new File(filePath+"/WEB-INF/privateKeyFile");
	      byte[] keyBytes = FileUtils.readFileToByteArray(file);
	      PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(keyBytes);
	      KeyFactory kf = KeyFactory.getInstance("RSA");
	      pk = kf.generatePrivate(spec); 
	    } catch(Exception ex){
	    	ex.printStackTrace();
	    }
	    return pk;
	}
}
