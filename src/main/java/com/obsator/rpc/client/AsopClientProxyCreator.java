package com.obsator.rpc.client;

/**
 * @description 客户端代理生成器的基类
 * 1.loadServerUrl 服务器的url
 * 2.gainTransferType 传输协议
 *
 */
public abstract class AsopClientProxyCreator {

    /**
     * 远程调用的超时时间, 毫秒。
     */
    protected int timeout = 10 * 60 * 1000;

    public abstract String loadServerUrl();

    public abstract String gainTransferType();

    public String gainServerUrl() {
        return loadServerUrl();
    }
}
