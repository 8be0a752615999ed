/*
 * Carries AsopInvocation objects to an HTTP server and brings back the reply. Each call opens a
 * new POST connection, writes the invocation with Java serialization, reads one serialized object
 * back when the status is 200, and disconnects in a finally block. generateKey sends a special
 * invocation flagged as a key request. Its content is a fixed word encrypted with an RSA public
 * key read from the classpath, and the server's reply is returned as the key string. The keyed
 * doNetTranslate attaches that key to ordinary calls.
 */
package com.obsator.rpc.client.http;

import com.obsator.rpc.client.AsopNetTranslate;
import com.obsator.rpc.protocal.AsopInvocation;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.apache.commons.io.IOUtils;

/**
 * @description  
 * 把AsopInvocation传输到server端
 * 
 */
public class AsopHttpTranslate implements AsopNetTranslate {

    @Override
    public Object doNetTranslate(String surl, String objectClassName,
            Method method, Object[] args,int timeout) throws Throwable {
        AsopInvocation asopInvocation = AsopInvocation.buildAsopInvocation(method, args, objectClassName);
        HttpURLConnection con = openConnection(surl, timeout);
        try {
            writeInvocation2Connection(con, asopInvocation);
            return readResult(con);
        } finally {
            con.disconnect();
        }
        
    }
    @Override
    public Object doNetTranslate(String surl, String objectClassName,
            Method method, Object[] args, int timeout, String key)
            throws Throwable {
      
        AsopInvocation asopInvocation = AsopInvocation.buildAsopInvocation(method, args, objectClassName);
        // The key comes from an earlier generateKey call, and setting it is the only difference
        // from the unkeyed overload.
        asopInvocation.setClientKey(key);
        HttpURLConnection con = openConnection(surl, timeout);
        try {
            writeInvocation2Connection(con, asopInvocation);
            return readResult(con);
        } finally {
            con.disconnect();
        }
        
    }
    public String generateKey(String url,int timeout) throws Throwable {
        //生成方法Name,使用一对公私钥对比方法名字,第一次调用的时候,生成sessionKey,并且,传回给
        //客户端
        AsopInvocation asopInvocation = new AsopInvocation();
        Cipher cipher = this.initCipher();
        String name = "asopRpc";
        // ISO-8859-1 maps each byte value 0-255 to exactly one char, so the ciphertext survives
        // the byte-to-String conversion unchanged.
        byte[] cipherText = cipher.doFinal(name.getBytes("ISO8859-1"));
        String mixedCon = new String(cipherText, "ISO8859-1");
        asopInvocation.setMixedContent(mixedCon);
        asopInvocation.setGenerateKey(true);
        Object result =  invoke(url, asopInvocation, timeout);
        // A null reply yields null; any other object becomes the key through toString.
        if(result!=null){
            return result.toString();
        }
        return null;
    }
    private Object invoke(String surl, AsopInvocation asopInvocation,int timeout) throws Throwable {
        
        HttpURLConnection con = openConnection(surl, timeout);
        try {
            writeInvocation2Connection(con, asopInvocation);
            return readResult(con);
        } finally {
            con.disconnect();
        }
    }

    private HttpURLConnection openConnection(String surl,int timeout) throws IOException {
        URL url = new URL(surl);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        // The same timeout, in milliseconds, bounds both connecting and each read; zero means wait
        // without limit.
        con.setConnectTimeout(timeout);
        con.setReadTimeout(timeout);
        con.setUseCaches(false);
        // Output must be enabled before getOutputStream is called, or the request body cannot be
        // written.
        con.setDoOutput(true);
        con.setRequestMethod("POST");
        con.setRequestProperty("Content-Type", "application/octet-stream");
        return con;
    }
    private void writeInvocation2Connection(HttpURLConnection con,AsopInvocation asopInvocation) throws IOException{
        ObjectOutputStream outs = new ObjectOutputStream(new BufferedOutputStream(con.getOutputStream()));
        if(asopInvocation!=null){
            outs.writeObject(asopInvocation);
            outs.flush();
            // Closing the object stream flushes the buffer and closes the connection's output
            // stream, which completes the request body.
            outs.close();
        }   
    }

    private Object readResult(HttpURLConnection con) throws Exception {
        // getResponseCode sends the request if it has not been sent yet and waits for the status.
        // Any status other than 200, such as 500, becomes an Exception that carries the code.
        int httpCode = con.getResponseCode();
        if(httpCode == HttpURLConnection.HTTP_OK){
            ObjectInputStream isObj = new ObjectInputStream(new BufferedInputStream(con.getInputStream()));
            // One object is read per response, and whatever the server serialized, including null,
            // is returned as it is.
            Object result = isObj.readObject();
            isObj.close();
            return result;
        }else{
        	throw new Exception("服务端返回错误代码："+httpCode);
        }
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
            // The class loader resolves the path from the classpath root. The file must hold an
            // RSA public key in X.509 encoded form.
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
