/*
 * Base for RMI proxy creators: a subclass names the server host and may override the registry
 * port. These combine into the URL of the remote object bound as "asoprmi". The constructor calls
 * start at once, so the host must be available during construction, and a failure to reach the
 * server or generate a key makes construction throw. gainJDKCommonProxy reuses a proxy the helper
 * holds or has it build one.
 */
package com.obsator.rpc.client.rmi;

import com.obsator.rpc.client.AsopClientProxyCreator;
import com.obsator.rpc.client.JDKCommonPkClientDao;

/**
 * @description 客户端代理生成器
 * 1.需要gainServerIp 服务器ip 和gainServerRegisterPort 端口号
 * 2.gainTransferType 传输协议
 * 扩展一般是继承这个类
 *
 */
public abstract class AsopRmiClientProxyCreator extends AsopClientProxyCreator{
    private JDKCommonPkClientDao commonPkClientDao = new JDKCommonPkClientDao();
    public AsopRmiClientProxyCreator() throws Exception{
        start();
    }
    @Override
    public String gainTransferType() {
        return "rmi";
    }
    public abstract String gainServerIp();
    public  String gainServerRegisterPort(){
        return "1089";
    }
    @Override
    public String loadServerUrl(){
        return "rmi://" + gainServerIp() + ":" + gainServerRegisterPort() + "/asoprmi";
    }
    public void start() throws Exception{
        commonPkClientDao.setServerUrl(loadServerUrl());
        // A key the helper already holds is kept; otherwise one is requested from the server.
        if(commonPkClientDao.getClientKey()==null){
            commonPkClientDao.generateKey();
        }
        System.out.println("rmi key Generation success!");
    }
    
    public <E> E gainJDKCommonProxy(Class<E> clazz){
        E proxy = null;
        String transferType = gainTransferType();
        
        proxy = (E) commonPkClientDao.gainProxy(transferType,clazz.getName());
        if(null==proxy){
            proxy =  (E) commonPkClientDao.generateJDKProxy(transferType,clazz,gainServerUrl(),timeout);
        }

        return proxy;
    }

    
}
