package com.obsator.rpc.client;

import java.lang.reflect.Method;

/**
 * <p>
 * 系统要有调用远程方法的陆单。
 * <br>
 * 多种通道:
 * <br>
 *             1、http
 * <br>
 *             2、nettySocket
 * <br>
 *             3、rmi
 * </p>
 * 
 *
 */
public interface AsopNetTranslate {

    /**
     * 完成方法在远程服务器上的执行并返回执行结果。
     * 
     * @param serverUrl 响应请求的服务器Url地址
     * @param className 是从代理对象取得的真实的对象的className，这样就可以来唯一的确定请求是哪个对象需要处理的。
     * @param method 要执行的对象的方法。
     * @param args 执行的时候所需要的参数，这里没有泛型只能像下面比较麻烦的转换才行了。
     * @param timeout 传输的超时时间。
     */
	Object doNetTranslate(String serverUrl,String className,
            Method method, Object[] args, int timeout) throws Throwable;

	/**
     * 完成方法在远程服务器上的执行并返回执行结果。
     * 
     * @param serverUrl 响应请求的服务器Url地址
     * @param className 是从代理对象取得的真实的对象的className，这样就可以来唯一的确定请求是哪个对象需要处理的。
     * @param method 要执行的对象的方法。
     * @param args 执行的时候所需要的参数，这里没有泛型只能像下面比较麻烦的转换才行了。
     * @param timeout 传输的超时时间。
     */
	Object doNetTranslate(String serverUrl,String className,
            Method method, Object[] args, int timeout,String transferObject) throws Throwable;
}
