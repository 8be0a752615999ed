package com.obsator.rpc.client.http;

import java.util.concurrent.ConcurrentHashMap;

/**
 * @description 为client端按url缓存代理生成器,并提供远程代理对象.
 */
public class AsopHttpClentENV {
    
    private static ConcurrentHashMap<String,AsopHttpClientCommonProxyCreator> map = new ConcurrentHashMap<String,AsopHttpClientCommonProxyCreator>();

    public static <T>  T gainRemoteProxy(String httpUrl,Class<T> clazz){
        T rm = null;
        
        AsopHttpClientCommonProxyCreator adminRmiCreator = loadAsopRmiClientProxyCreator(httpUrl);
        if(adminRmiCreator != null){
            rm = (T) adminRmiCreator.gainJDKCommonProxy(clazz);
        }
        
        return rm;
        
    }
    
    private static AsopHttpClientCommonProxyCreator loadAsopRmiClientProxyCreator(String url){
        AsopHttpClientCommonProxyCreator adminRmiClientProxyCreator = map.get(url);
        //这一段放在两点检查之间.
        try {
            if(adminRmiClientProxyCreator==null){
                AsopHttpClientCommonProxyCreator creator = initRmiCreatorByUrl(url);
                AsopHttpClientCommonProxyCreator creator1 = map.putIfAbsent(url, creator);
                if(creator1!=null){
                    adminRmiClientProxyCreator = creator1;
                } else {
                    adminRmiClientProxyCreator = creator;
                }
            }
        } catch (Exception ex){
            ex.printStackTrace();
            map.remove(url);
            
        }  
        return adminRmiClientProxyCreator;
    }
    
    private static AsopHttpClientCommonProxyCreator initRmiCreatorByUrl(final String url){
        AsopHttpClientCommonProxyCreator creator = new AsopHttpClientCommonProxyCreator(){

            @Override
            public String loadServerUrl() {
                return url;
            }
            
        };
        return creator;
    }
}
