/*
 * cglib method interceptor: calls to setLogInfo, clearUp, getUp or getDescription run the
 * superclass code through invokeSuper, and every other call is forwarded to the
 * ClientDaoInterface's netTranslate with the stored translator and timeout.
 */
package com.obsator.rpc.client;

import java.lang.reflect.Method;

import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

/**
 * <p>
 * 与 ClientInterceptor 相同的拦截器。
 * </p>
 * 
 *
 */
public class CopyOfClientInterceptor implements MethodInterceptor {

    private ClientDaoInterface sendService;
    private AsopNetTranslate translate;
    private int timeout;

    /**
     * Leaving out the timeout sets 600000 milliseconds, ten minutes.
     */
    public CopyOfClientInterceptor(ClientDaoInterface sendService, AsopNetTranslate translate) {
        this.sendService = sendService;
        this.timeout = 600000;
        this.translate = translate;
    }

    public CopyOfClientInterceptor(ClientDaoInterface sendService, AsopNetTranslate translate, int timeout) {
        this.sendService = sendService;
        this.translate = translate;
        this.timeout = timeout;
    }

    @Override
    public Object intercept(Object object, Method method, Object[] args, MethodProxy methodProxy) throws Throwable {
        // Only the method name is checked, so overloads with these names are never forwarded to
        // the server.
        if ("setLogInfo".equals(method.getName()) || "clearUp".equals(method.getName()) || "getUp".equals(method.getName())
                || "getDescription".equals(method.getName())) {
            return methodProxy.invokeSuper(object, args);
        }
        else {
            return sendService.netTranslate(translate, object, method, args, timeout);
        }

    }
}
