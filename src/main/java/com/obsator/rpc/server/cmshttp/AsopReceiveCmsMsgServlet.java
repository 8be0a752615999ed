/*
 * Abstract servlet that resolves a requested interface name to a service object, supplying a
 * subclass-built WebCmsPublishService for one fixed name.
 */
package com.obsator.rpc.server.cmshttp;

import com.obsator.rpc.server.http.AsopRpcHttpServlet;

/**
 *
 * @Description: 接收cms 发过来的信息
 */

public abstract class AsopReceiveCmsMsgServlet extends AsopRpcHttpServlet {

	private static final long serialVersionUID = 1L;

	@Override
	public Object generateProxyFromClassName(String classFullName) {
		// This is an exact string match, and any other name, including null, yields null.
		if("bs.ctrans.remoteService.publish.WebCmsPublishService".equals(classFullName)){
			return buildCmsPublishService();
		} else {
			return null;
		}
	}
	
	public abstract WebCmsPublishService buildCmsPublishService();


}
