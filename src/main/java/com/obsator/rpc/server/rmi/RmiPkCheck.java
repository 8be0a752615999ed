/*
 * Decrypts RSA content with a PKCS#8 private key read from the classpath resource
 * "privateKeyFile". It returns the plaintext string, or null on any failure. Key and cipher are
 * rebuilt on every call, and errors are printed instead of thrown.
 */
package com.obsator.rpc.server.rmi;

import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

import org.apache.commons.io.IOUtils;

/**
 *
 * @Description: rmi 验证
 */
public class RmiPkCheck {

	public String  genrateCon(String mixedCon){
		String con=null;
		try{
			Cipher cipher = initCipher();
			// If initCipher left the cipher uninitialised, doFinal throws here, which also ends in
			// null.
			byte[] plainText = cipher.doFinal(mixedCon.getBytes("ISO8859-1"));
			con = new String(plainText);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return con;
	}

	private Cipher initCipher() {
	    Cipher cipher=null;
		try{
			cipher = Cipher.getInstance("RSA");
			PrivateKey privKey = this.loadPk();
			cipher.init(Cipher.DECRYPT_MODE, privKey);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return cipher;
	}

	private PrivateKey loadPk() {
		PrivateKey pk = null;
		try{
			// A missing resource gives a null stream; toByteArray then throws, the exception is
			// caught below, and the key stays null.
			InputStream fis=  this.getClass().getClassLoader().getResourceAsStream("privateKeyFile");
			byte[] keyBytes = IOUtils.toByteArray(fis);
			fis.close();

			PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(keyBytes);
			KeyFactory kf = KeyFactory.getInstance("RSA");
			pk = kf.generatePrivate(spec);
		} catch(Exception ex){
			ex.printStackTrace();
		}
		return pk;
	}


}
