/*
 * Base for HTTP proxy creators: a subclass supplies the server URL through loadServerUrl.
 * Construction at once points the helper at that URL and fetches a client key if the helper holds
 * none. gainJDKCommonProxy then reuses a proxy the helper already holds for the interface name, or
 * asks the helper to build one.
 */
package com.obsator.rpc.client.http;

import com.obsator.rpc.client.AsopClientProxyCreator;
import com.obsator.rpc.client.JDKCommonPkHttpClientDao;

/**
 * @description 客户端代理生成器
 * 扩展一般是继承这个类
 *
 */
public abstract class AsopHttpClientCommonProxyCreator extends AsopClientProxyCreator{
    private JDKCommonPkHttpClientDao commonPkClientDao = new JDKCommonPkHttpClientDao();

    /**
     * @description 外界只需要继承这个类,然后new方法调用
     * 该构造函数,就需要提供服务端的url
     */
    public AsopHttpClientCommonProxyCreator(){
        String url = loadServerUrl();
        commonPkClientDao.setServerUrl(url);
        // Errors from key generation are printed and swallowed, so construction continues even
        // without a key.
        if(commonPkClientDao.getClientKey()==null){
            try {
                commonPkClientDao.generateKey(timeout);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            System.out.println("http key Generation success!");
        }
        
    }
    @Override
    public String gainTransferType() {
        return "http";
    }
    public <E> E gainJDKCommonProxy(Class<E> clazz){
        E proxy = null;
        String transferType = gainTransferType();
        
        // Cached proxies are looked up by transfer type plus the interface's fully qualified name,
        // for example "http" and "com.example.FooService".
        proxy = (E) commonPkClientDao.gainProxy(transferType,clazz.getName());
        if(null==proxy){
            proxy =  (E) commonPkClientDao.generateJDKProxy(transferType,clazz,gainServerUrl(),timeout);
        }

        return proxy;
    }

    
}
