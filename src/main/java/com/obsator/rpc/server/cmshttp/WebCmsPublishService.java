/*
 * Base publish service holding a client name that testConnection checks by prefix and records
 * through the subclass setter.
 */
package com.obsator.rpc.server.cmshttp;

public abstract class WebCmsPublishService {

	/**
	 *
	 * @Description  发布后调用服务
	 */
    public abstract void prononcePublish(String CMS_LEVEL_CODE, String cmsFatherFlag, String articleId, String kd);
    

    /*
     *设定 访问的客户端名称
     */
	public abstract void setClientName(String clientName);
	
	public abstract String loadClientName();
	/**
	 * 
	 * @Description 测试连接 初始化客户端名称
	 */
	public String testConnection(String clientName){
		if(clientName==null||!clientName.startsWith("other")){
			return "1";
		} else {
			String nowName = this.loadClientName();
			// A null loaded name counts as different, so "other1" against null still calls
			// setClientName("other1").
			if(!clientName.equals(nowName)){
				this.setClientName(clientName);				
			}
			return "ok";
		}
	}

}
