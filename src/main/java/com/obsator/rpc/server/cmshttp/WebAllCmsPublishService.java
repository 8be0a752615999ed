/*
 * Variant of WebCmsPublishService whose connection test accepts names starting with "all" and
 * stores no client name.
 */
package com.obsator.rpc.server.cmshttp;

public abstract class WebAllCmsPublishService extends WebCmsPublishService {

	@Override
	public abstract void prononcePublish(String cmsFatherFlag, String leafCode, String articleId, String kd);

	@Override
	public void setClientName(String clientName) {
		
	}

	@Override
	public String loadClientName() {
		return null;
	}

	@Override
	public String testConnection(String clientName) {
		// Null or any other prefix returns "1"; an "all..." name returns "ok" without calling
		// setClientName.
		if(clientName==null||!clientName.startsWith("all")){
			 return "1";
		}
		return "ok";
	}


}
