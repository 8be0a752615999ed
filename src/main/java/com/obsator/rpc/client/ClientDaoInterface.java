package com.obsator.rpc.client;

import java.lang.reflect.Method;

/**
 * <p>
 * 此接口主要是来负责生成远程对象代理。
 * <br>
 * 1.生成代理client对象
 * <br>
 * 2.同步的远程调用的主方法。
 * <br>
 * netTranslate即负责远程的调用方法的全部。
 * <br>
 * 模型拆分成【调用】      --》   【变换】        --》   【解析】
 * <br>
 *         客户短的代理           网络传输               服务器通道
 * </p>
 * 
 *
 */
public interface ClientDaoInterface {

    /**
     * netTranslate负责远程的调用方法的全部。
     * 
     * @param translate 远程调用的代理。找到相应的实现来调用远程的方法。
     * @param service 客户端的代理对象，namely client。
     * @param method 想要调用的服务器端的方法，namely client.
     * @param args 调用方法需要的参数。
     * @param timeout 远程方法调用的超时时间。
     * @return
     * @throws Throwable 
     */
	Object netTranslate(AsopNetTranslate translate, Object service, Method method,
            Object[] args, int timeout) throws Throwable;

	/**
     * netTranslate负责远程的调用方法的全部。
     * 
     * @param translate 远程调用的代理。找到相应的实现来调用远程的方法。
     * @param className 是一个类的全路径名。
     * @param method 想要调用的服务器端的方法，namely client.
     * @param args 调用方法需要的参数。
     * @param timeout 远程方法调用的超时时间。
     * @return
     * @throws Throwable 
     */
	Object netTranslateName(AsopNetTranslate translate, String className, Method method, Object[] args,
            int timeout) throws Throwable;

    /**
     * 停止发送任务。
     */
    void stopSendTask();

    /**
     * 由className取得要传输的对象信息。
     * @param className
     * @return
     */
    String gainToTransferObjectInfo(String className);
}
