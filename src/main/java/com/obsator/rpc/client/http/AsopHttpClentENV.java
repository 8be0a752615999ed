/*
 * Hands out client proxies for HTTP services and keeps one proxy creator per server URL in a
 * static concurrent map that all callers share. gainRemoteProxy finds or builds the creator for a
 * URL, then asks it for a JDK proxy of the requested interface. Building a creator runs its
 * constructor, which sets the server URL and requests a client key. If building fails, the URL is
 * removed from the map and the proxy returned is null.
 */
package com.obsator.rpc.client.http;

import java.util.concurrent.ConcurrentHashMap;

/**
 * @description 为client端按url缓存代理生成器,并提供远程代理对象.
 */
public class AsopHttpClentENV {
    
    /**
     * Keyed by the exact URL string, so two spellings of the same server get separate creators and
     * separate keys.
     */
    private static ConcurrentHashMap<String,AsopHttpClientCommonProxyCreator> map = new ConcurrentHashMap<String,AsopHttpClientCommonProxyCreator>();

    public static <T>  T gainRemoteProxy(String httpUrl,Class<T> clazz){
        T proxy = null;
        
        AsopHttpClientCommonProxyCreator creator = loadAsopHttpClientCommonProxyCreator(httpUrl);
        if(creator != null){
            proxy = creator.gainJDKCommonProxy(clazz);
        }
        
        return proxy;
        
    }
    
    private static AsopHttpClientCommonProxyCreator loadAsopHttpClientCommonProxyCreator(String url){
        AsopHttpClientCommonProxyCreator proxyCreator = map.get(url);
        //这一段放在两点检查之间.
        try {
            if(proxyCreator==null){
                AsopHttpClientCommonProxyCreator creator = initHttpCreatorByUrl(url);
                // Two threads that both missed the get may each build a creator. putIfAbsent keeps
                // only the first one stored, and the other thread drops its own and uses the
                // stored one.
                AsopHttpClientCommonProxyCreator previousCreator = map.putIfAbsent(url, creator);
                if(previousCreator!=null){
                    proxyCreator = previousCreator;
                } else {
                    proxyCreator = creator;
                }
            }
        } catch (Exception ex){
            ex.printStackTrace();
            map.remove(url);
            
        }  
        return proxyCreator;
    }
    
    private static AsopHttpClientCommonProxyCreator initHttpCreatorByUrl(final String url){
        AsopHttpClientCommonProxyCreator creator = new AsopHttpClientCommonProxyCreator(){

            @Override
            public String loadServerUrl() {
                return url;
            }
            
        };
        return creator;
    }
}
