package com.obsator.rpc.client.rmi;

import com.obsator.rpc.client.AsopNetTranslate;
import com.obsator.rpc.protocal.AsopInvocation;
import com.obsator.rpc.server.rmi.AsopRmiInterface;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.rmi.Naming;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.apache.commons.io.IOUtils;

/**
 * @description  
 * 通过RMI把AsopInvocation传输到server端
 * 
 */
public class AsopRmiTranslate implements AsopNetTranslate {

    @Override
    public Object  doNetTranslate(String url,String objectClassName,Method method,Object[] args,int timeout) throws Throwable{
        // The lookup is repeated on each call, so no remote reference is held between calls.
        AsopRmiInterface  rmiInterface = (AsopRmiInterface) Naming.lookup(url);
        AsopInvocation asopInvocation = AsopInvocation.buildAsopInvocation(method, args, objectClassName);
        return rmiInterface.invoke(asopInvocation);

    }

    @Override
    public Object doNetTranslate(String url, String objectClassName,
            Method method, Object[] args, int timeout, String key)
            throws Throwable {
        AsopRmiInterface  rmiInterface = (AsopRmiInterface) Naming.lookup(url);
        AsopInvocation asopInvocation = AsopInvocation.buildAsopInvocation(method, args, objectClassName);
        asopInvocation.setClientKey(key);
        return rmiInterface.invoke(asopInvocation);
       
    }

    public String generateKey(String url) throws Exception {
        //生成方法Name,使用一对公私钥对比方法名字,第一次调用的时候,生成sessionKey,并且,传回给
        //客户端
        AsopRmiInterface  rmiInterface = (AsopRmiInterface) Naming.lookup(url);
        AsopInvocation asopInvocation = new AsopInvocation();
        Cipher cipher = this.initCipher();
        String name = "asopRpc";
        byte[] cipherText = cipher.doFinal(name.getBytes("ISO8859-1"));
        // ISO-8859-1 maps each byte to one char, so the ciphertext bytes pass through the String
        // unchanged.
        String mixedCon = new String(cipherText, "ISO8859-1");
        asopInvocation.setMixedContent(mixedCon);
        asopInvocation.setGenerateKey(true);
        Object result =  rmiInterface.invoke(asopInvocation);
        // A null reply yields null; otherwise the key is the reply's toString.
        if(result!=null){
            return result.toString();
        }
        return null;
    }
    private Cipher initCipher() {
        try {
            Cipher cipher = Cipher.getInstance("RSA");
            PublicKey pubKey = loadPk();
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);
            return cipher;
        } catch (Exception ex) {
            // Any exception from getInstance or init is rethrown as an unchecked
            // IllegalStateException.
            throw new IllegalStateException(ex);
        }
    }
    
    private PublicKey loadPk() {
        InputStream fis;
        try {
            // The path is resolved from the classpath root and the file must be an X.509 encoded
            // RSA public key. On failure the trace is printed and null is returned.
            fis = this.getClass().getClassLoader().getResourceAsStream("resource/publicKeyFile");
            byte[] keyBytes = IOUtils.toByteArray(fis);
            fis.close();
            X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);
            KeyFactory kf = KeyFactory.getInstance("RSA");
            return kf.generatePublic(spec);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }


  


}
