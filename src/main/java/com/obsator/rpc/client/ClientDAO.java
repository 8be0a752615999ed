/*
 * Builds and caches client-side proxies that forward method calls to a remote server.
 * generateProxy subclasses the bean class with cglib, and generateJDKProxy wraps it through
 * ObjectFascadeProxy; both attach a new ClientDAO holding the server URL and the translator chosen
 * by transport key. proxyMap stores proxies under "type_className", while proxyNameMap maps a
 * proxy's runtime class name back to the bean class name that netTranslate sends to the server as
 * the target.
 */
package com.obsator.rpc.client;

import com.obsator.rpc.client.http.AsopHttpTranslate;
import com.obsator.rpc.client.rmi.AsopRmiTranslate;
import com.obsator.rpc.protocal.AsopInvocation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.cglib.proxy.Enhancer;

/**
 * <p>
 * 使用的Class.
 * <br>
 * 此类提供代理类，收集异步请求Aain.
 * </p>
 * 
 *
 */
public class ClientDAO implements ClientDaoInterface {
    /**
     * 存代理的容器。Asop的服务端只能生成它能够生成的类。class1——class2与客户端不一样。
     */
    private static ConcurrentHashMap<String, Object> proxyMap = new ConcurrentHashMap<String, Object>();

    /**
     * 存贮类的名称跟实际的名称的对应。在客户端用的实际上是class2的实例产生class1代理，而发送给服务端的确是class1。
     */
    private static ConcurrentHashMap<String, String> proxyNameMap = new ConcurrentHashMap<String, String>();

    /**
     * 客户端可选的远程调用的方式。
     */
    private static final Map<String, AsopNetTranslate> translateMap = new HashMap<String, AsopNetTranslate>();
    /**
     * 远程服务器的路径
     */
    private String serverUrl;

    static {
        // Only the http and rmi keys are registered, so any other transport key yields a null
        // translator.
        translateMap.put(AsopTransferType.TYPE_HTTP, new AsopHttpTranslate());
        translateMap.put(AsopTransferType.TYPE_RMI, new AsopRmiTranslate());
    }

    /**
     * 取得服务的代理。
     * 
     * @param transferType 远程调用的方式。
     * @param cname class1的名称，是client端的名称，不涉及到服务端。
     */
    public static Object gainProxy(String transferType, String cname) {

        // The key is built the same way as in generateProxy, so cname must be the bean class name,
        // e.g. ("rmi", "a.B") looks up "rmi_a.B".
        String tcname = buildNameFromProxy(transferType, cname);

        return proxyMap.get(tcname);
    }

    /**
     * 这样做为便于客户端显式的把代理放入管理的内容中。
     * 
     * @param transferType 远程调用的方式。
     * @param proxy 客户端的代理对象。
     */
    public static void putProxy(String transferType, Object proxy) {
        
        // Here the key uses the proxy's own runtime class name, so gainProxy finds this object
        // only when given that name.
        String cname = proxy.getClass().getName();
        String tcname = buildNameFromProxy(transferType, cname);
        
        proxyMap.put(tcname, proxy);
    }

    /**
     * 从代理对象构造容器管理的名称，格式为 传输方式_名称。<br>
     * @param transferType 传输方式
     * @param cname 名称
     * @return
     */
    private static String buildNameFromProxy(String transferType, String cname) {

        return transferType + "_" + cname;
    }

    /**
     * 生成cglib的代理。
     * 
     * @param translateName 远程调用的方式。
     * @param beanClass 产生本地的代理类。
     * @param url 服务器的路径。
     * @param timeOut 调用的超时时间。
     */
    public static Object generateProxy(String translateName, Class beanClass, String url, int timeOut) {
        try {
            String beanClassName = beanClass.getName();

            Enhancer sendEnhancer = new Enhancer();

            sendEnhancer.setSuperclass(beanClass);
            ClientDAO dao = new ClientDAO();
            dao.setServerUrl(url);
            AsopNetTranslate translate = translateMap.get(translateName);
            sendEnhancer.setCallback(new ClientInterceptor(dao, translate, timeOut));

            Object beanProxyObj = sendEnhancer.create();
            String proxyName = beanProxyObj.getClass().getName();
            // putIfAbsent keeps the first proxy for a transport and class; if one was stored
            // earlier, it is returned and the new proxy is dropped, though its name mapping is
            // still recorded below.
            Object previousObject = proxyMap.putIfAbsent(buildNameFromProxy(translateName, beanClassName), beanProxyObj);
            // The cglib subclass name is what netTranslate later reads from object.getClass(), so
            // this entry is how it recovers the bean class name.
            proxyNameMap.putIfAbsent(proxyName, beanClassName);
            if (previousObject != null) {
                return previousObject;
            }
            return beanProxyObj;
        }
        catch (Exception e) {

            // Any failure is printed and the method returns null instead of throwing.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 生成jdk的代理。
     * 
     * @param transferType 远程调用的方式。
     * @param beanClass 产生本地的代理类。
     * @param url 服务器的路径。
     * @param timeOut 调用的超时时间。
     */
    public static Object generateJDKProxy(String transferType, Class beanClass, String url, int timeOut) {
        try {
            String beanClassName = beanClass.getName();
            ClientDAO dao = new ClientDAO();
            dao.setServerUrl(url);
            AsopNetTranslate translate = translateMap.get(transferType);
            ObjectFascadeProxy fascadeObj = new ObjectFascadeProxy(dao, translate, timeOut);
            Object beanProxyObj = fascadeObj.getProxy(beanClass);
            // In this path the mapping key is the bean class name itself, not the proxy's runtime
            // class name.
            String proxyName = beanClass.getName();
            Object previousObject = proxyMap.putIfAbsent(buildNameFromProxy(transferType, beanClassName), beanProxyObj);
            proxyNameMap.putIfAbsent(proxyName, beanClassName);
            if (previousObject != null) {
                return previousObject;
            }

            return beanProxyObj;
        }
        catch (Exception e) {

            e.printStackTrace();
        }

        return null;
    }

    @Override
    public Object netTranslate(AsopNetTranslate translate, Object object, Method method, Object[] args, int timeout)
            throws Throwable {
        // finalize is answered locally with null so that garbage collection of a proxy makes no
        // remote call.
        if ("finalize".equals(method.getName())) {
            return null;
        }
        String methodName = method.getName();

        // A method named "test" takes the HTTP object-serialization path in doNetTranslate; every
        // other method goes through the configured translator.
        if ("test".equals(methodName)) {
            return doNetTranslate(object, method, args, timeout);
        }
        else {
            String className = object.getClass().getName();
            // The target name comes from proxyNameMap; a runtime class that was never registered
            // gives null here.
            String objectClassName = proxyNameMap.get(className);
            return translate.doNetTranslate(serverUrl, objectClassName, method, args, timeout);

        }
    }

    @Override
    public void stopSendTask() {
    }

    /**
     * 使用http的方式来完成webservice调用。
     * 
     * @param service 客户端的代理对象，namely class1。
     * @param method 要调用的方法。
     * @param args 方法执行所带的参数。
     * @param timeout 超时时间。
     * @throws Throwable
     */
    public Object doNetTranslate(Object service, Method method, Object[] args, int timeout) throws Throwable {
        String className = service.getClass().getName();
        String handleClassName = proxyNameMap.get(className);
        // The invocation carries the method, the arguments and the bean class name the server uses
        // to find its handler.
        AsopInvocation asopInvocation = AsopInvocation.buildAsopInvocation(method, args, handleClassName);
        String urlStr = serverUrl;
        byte[] invocationBytes = null;
        // If no invocation is built, the POST is sent without a body.
        if (asopInvocation != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream os = new ObjectOutputStream(bos);
            os.writeObject(asopInvocation);
            os.close();
            bos.close();
            invocationBytes = bos.toByteArray();
        }
        URL url = new URL(urlStr);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        /**
         * 只支持http的post方式 ， 根据服务器返回状态码判断服务器是否正常响应
         */
        con.setConnectTimeout(timeout);
        // Connect and read share the same timeout in milliseconds; with HttpURLConnection a value
        // of 0 means no limit.
        con.setReadTimeout(timeout);
        con.setUseCaches(false);
        con.setDoOutput(true);
        con.setRequestMethod("POST");
        con.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");

        if (invocationBytes != null) {
            OutputStream os = con.getOutputStream();
            os.write(invocationBytes);
            os.flush();
            os.close();
        }
        // 请求服务器
        int httpCode = con.getResponseCode();
        // 这里只考虑正常响应的情况
        if (httpCode == HttpURLConnection.HTTP_OK) {
        } else {
            // Any status other than 200 disconnects and throws with that code before the body is
            // read.
            con.disconnect();
            throw new Exception("服务端返回错误代码：" + httpCode);
        }
        // 取得服务器返回的数据
        InputStream is = con.getInputStream();
        ByteArrayOutputStream resultStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[512];
        // Copies the response body in reads of up to 512 bytes until end of stream, so the whole
        // reply is in memory before it is deserialized.
        for (int k = is.read(buffer, 0, 512); k != -1; k = is.read(buffer, 0, 512)) {
            resultStream.write(buffer, 0, k);
        }
        is.close();
        byte[] resultBytes = resultStream.toByteArray();
        resultStream.close();
        con.disconnect();
        ByteArrayInputStream bis = new ByteArrayInputStream(resultBytes);
        if (bis == null) {
            System.out.println("httpObj协议没有从服务端收到数据！");
            throw new Exception("httpObj协议没有从服务端收到数据！");
        }

        // The reply must be a single Java-serialized object, which is returned as is.
        ObjectInputStream isObj = new ObjectInputStream(bis);
        Object result = isObj.readObject();
        is.close();
        bis.close();
        return result;
    }

    public String getServerUrl() {

        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {

        this.serverUrl = serverUrl;
    }

    @Override
    public Object netTranslateName(AsopNetTranslate translate, String className, Method method, Object[] args,
            int timeout) throws Throwable {
        if ("finalize".equals(method.getName())) {
            return null;
        }
        // Same lookup as netTranslate, but keyed by the given name, which has to be the proxy's
        // runtime class name for the mapping to be found.
        String objectClassName = proxyNameMap.get(className);
        return translate.doNetTranslate(serverUrl, objectClassName, method, args, timeout);
    }

	@Override
	public String gainToTransferObjectInfo(String className) {
		// Returns the class name unchanged.
		return className;
	}
}
