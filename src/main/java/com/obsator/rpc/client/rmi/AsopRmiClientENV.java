/*
 * Hands out client proxies for RMI services and keeps one proxy creator per "host:port" string in
 * a static concurrent map. gainRemoteProxy finds or builds the creator for that string and asks it
 * for a JDK proxy of the requested interface. Building a creator runs its constructor, which
 * contacts the server to obtain a client key. Unlike the HTTP variant, a failure while building
 * removes the entry and is rethrown as IllegalStateException.
 */
package com.obsator.rpc.client.rmi;

import java.util.concurrent.ConcurrentHashMap;

/**
 * @description 为client端按url(ip:端口)缓存代理生成器,并提供远程代理对象.
 */
public class AsopRmiClientENV {
    
    private static ConcurrentHashMap<String,AsopRmiClientProxyCreator> map = new ConcurrentHashMap<String,AsopRmiClientProxyCreator>();

    public static <T>  T gainRemoteProxy(String rmiUrl,Class<T> clazz){
        T proxy = null;
        
        AsopRmiClientProxyCreator creator = loadAsopRmiClientProxyCreator(rmiUrl);
        if(creator != null){
            proxy = creator.gainJDKCommonProxy(clazz);
        }
        
        return proxy;
        
    }
    
    private static AsopRmiClientProxyCreator loadAsopRmiClientProxyCreator(String url){
        AsopRmiClientProxyCreator proxyCreator = map.get(url);
        //这一段放在两点检查之间.
        try {
            if(proxyCreator==null){
                AsopRmiClientProxyCreator creator = initRmiCreatorByUrl(url);
                // ConcurrentHashMap rejects null values, so a null creator from a bad address or a
                // failed construction raises NullPointerException here, which the catch below
                // handles. If another thread stored a creator first, that creator is used and the
                // new one is dropped.
                AsopRmiClientProxyCreator previousCreator = map.putIfAbsent(url, creator);
                if(previousCreator!=null){
                    proxyCreator = previousCreator;
                } else {
                    proxyCreator = creator;
                }
            }
        } catch (Exception ex){
            map.remove(url);
            throw new IllegalStateException(ex);
        }
        
        
        return proxyCreator;
    }
    private static AsopRmiClientProxyCreator initRmiCreatorByUrl(String url){
        String[] info = url.split(":");
        if(info.length==2){
            return initRmiCreator(info[0],info[1]);
        }
        return null;
    }
    private static AsopRmiClientProxyCreator initRmiCreator(final String serverAddress,final String port){
        AsopRmiClientProxyCreator rmiCreator = null;
        try{
            rmiCreator = new AsopRmiClientProxyCreator() {
                
                @Override
                public String gainServerIp() {
                    return serverAddress;
                }
                @Override
                public String gainServerRegisterPort(){
                    // A null or empty port falls back to the default 1089.
                    return port==null||port.equals("")?"1089":port;  
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
       
        }
        return rmiCreator;
    }
}
