/*
 * Starts an RMI server on localhost whose object reader receives interface class names encrypted
 * with RSA and decrypts them with a private key read from the classpath resource privateKeyFile.
 * The cipher is created on the first lookup and kept in a field of the anonymous reader, so later
 * lookups reuse it. If setup fails, the field stays null and the next lookup tries again.
 */
package com.obsator.rpc.test.rmi;

import com.obsator.rpc.server.rmi.AsopRmiInfo;
import com.obsator.rpc.server.rmi.AsopRmiObjectReader;
import com.obsator.rpc.server.rmi.AsopRmiServer;

import java.io.InputStream;
import java.rmi.RemoteException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

import org.apache.commons.io.IOUtils;

public class PkRmiServer
{
	/**
	 * 接口类名用私匙解密
	 */
	public static void main(String[] args) throws RemoteException
	{
		AsopRmiInfo info = new AsopRmiInfo();
		info.setRegisterName(null);
		info.setRegisterPort(1089);
		info.setServerAddress("localhost");
		info.setTransferPort(8001);

		AsopRmiServer.bind(info, new AsopRmiObjectReader()
		{
			Cipher        cipher = null;
			@Override
			public String genrateCon(String mixedCon)
			{
				return null;
			}
			@Override
			public Object generateProxyFromInterfaceClassName(String className)
			{
				try
				{
					if (this.cipher == null)
					{
						this.cipher = this.initCipher();
					}
					// The name's bytes in the platform default charset are taken as the RSA
					// ciphertext; a wrong key or bad padding throws and is caught below.
					byte[] plainText = this.cipher.doFinal(className.getBytes());
					className = new String(plainText);

					String rName = className + "ImpService";
					int lastP = rName.lastIndexOf(".");
					if (lastP != -1)
					{
						rName = rName.substring(lastP + 1);
					}
					char ch = Character.toLowerCase(rName.charAt(0));
					rName = ch + rName.substring(1);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
				return null;
			}
			private Cipher initCipher()
			{
				try
				{
					this.cipher = Cipher.getInstance("RSA");
					PrivateKey privKey = this.loadPk();
					this.cipher.init(Cipher.DECRYPT_MODE, privKey);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					this.cipher = null;
				}
				return this.cipher;
			}
			private PrivateKey loadPk()
			{
				try
				{
					InputStream fis = this.getClass().getClassLoader().getResourceAsStream("privateKeyFile");
					byte[] keyBytes = IOUtils.toByteArray(fis);
					fis.close();
					// The resource must hold a PKCS#8-encoded private key. A missing resource or
					// bad bytes end in the catch, and null is returned.
					PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(keyBytes);
					KeyFactory kf = KeyFactory.getInstance("RSA");
					return kf.generatePrivate(spec);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
				return null;
			}


		});

		System.out.println("staring");
	}
}
