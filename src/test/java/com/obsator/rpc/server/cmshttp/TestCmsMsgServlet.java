/*
 * Plugs one static TestCmsPublishService into the servlet, so a test can read, after a real HTTP
 * request, what client name the servlet passed on. The real path is taken from the servlet context
 * of the running web app.
 */
package com.obsator.rpc.server.cmshttp;

/**
 * 测试用的 AsopReceiveCmsMsgServlet 子类, 记录客户端名称的设定次数。
 */
public class TestCmsMsgServlet extends AsopReceiveCmsMsgServlet {
	private static final long serialVersionUID = 1L;
	public static final TestCmsPublishService service = new TestCmsPublishService();

	@Override
	public WebCmsPublishService buildCmsPublishService() {
		return service;
	}

	@Override
	public String gainFileRealPath() {
		return getServletContext().getRealPath("/");
	}

	public static class TestCmsPublishService extends WebCmsPublishService {
		private String clientName;
		public int setCount;

		@Override
		public void prononcePublish(String CMS_LEVEL_CODE, String cmsFatherFlag, String articleId, String kd) {
		}

		@Override
		public void setClientName(String clientName) {
			this.clientName = clientName;
			setCount++;
		}

		@Override
		public String loadClientName() {
			return clientName;
		}
	}
}
