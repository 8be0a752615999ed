/*
 * Loads an RSA public key from the classpath resource resource/publicKeyFile and prints ok. The
 * key is discarded, and a failed load only prints a stack trace.
 */
package com.obsator.rpc.test.rmi;

import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import org.apache.commons.io.IOUtils;

public class TestPk
{
	public static void main(String[] args)
	{
		TestPk testPk = new TestPk();
		testPk.loadPk();
		System.out.println("ok");
	}

	private PublicKey loadPk()
	{
		try
		{
			InputStream fis = this.getClass().getClassLoader().getResourceAsStream("resource/publicKeyFile");
			byte[] keyBytes = IOUtils.toByteArray(fis);
			fis.close();
			// The bytes must be an X.509-encoded public key.
			X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);
			KeyFactory kf = KeyFactory.getInstance("RSA");
			return kf.generatePublic(spec);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}

}
