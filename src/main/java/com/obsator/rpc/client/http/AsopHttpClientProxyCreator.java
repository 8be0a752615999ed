package com.obsator.rpc.client.http;

import com.obsator.rpc.client.AsopClientProxyCreator;

/**
 * @description 客户端代理生成器
 * 1.需要loadServerUrl 服务器ip和端口号
 * 2.gainTransferType 传输协议
 * 扩展一般是继承这个类
 *
 */
public abstract class AsopHttpClientProxyCreator extends AsopClientProxyCreator{

    @Override
    public String gainTransferType() {
        return "http";
    }

}
