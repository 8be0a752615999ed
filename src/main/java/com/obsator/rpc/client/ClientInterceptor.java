/*
 * cglib interceptor used by ClientDAO.generateProxy. Four named methods run the bean's own code
 * through invokeSuper; every other call goes, with the proxy object, to the ClientDaoInterface
 * together with the translator and timeout.
 */
package com.obsator.rpc.client;

import java.lang.reflect.Method;

import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

/**
 * <p>
 * 拦截器，把代理对象的方法调用转给远程服务器处理，
 * <br>
 * 少数本地方法直接执行。
 * </p>
 * 
 *
 */
public class ClientInterceptor implements MethodInterceptor {

    private ClientDaoInterface sendService;
    private AsopNetTranslate translate;
    private int timeout;

    /**
     * Without a timeout argument the default is 600000 milliseconds, ten minutes.
     */
    public ClientInterceptor(ClientDaoInterface sendService, AsopNetTranslate translate) {
        this.sendService = sendService;
        this.timeout = 600000;
        this.translate = translate;
    }

    public ClientInterceptor(ClientDaoInterface sendService, AsopNetTranslate translate, int timeout) {
        this.sendService = sendService;
        this.translate = translate;
        this.timeout = timeout;
    }

    @Override
    public Object intercept(Object object, Method method, Object[] args, MethodProxy methodProxy) throws Throwable {
        // Matching is by method name alone, so every overload of these four names also runs
        // locally.
        if ("setLogInfo".equals(method.getName()) || "clearUp".equals(method.getName()) || "getUp".equals(method.getName())
                || "getDescription".equals(method.getName())) {
            return methodProxy.invokeSuper(object, args);
        }
        else {
            return sendService.netTranslate(translate, object, method, args, timeout);
        }

    }
}
