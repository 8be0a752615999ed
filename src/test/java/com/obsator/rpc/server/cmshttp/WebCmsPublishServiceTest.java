/*
 * Checks testConnection on both publish services. For the names tried, WebCmsPublishService
 * answers "ok" and stores the name only for "other…" clients, and calls setClientName only when
 * the name changes. WebAllCmsPublishService answers "ok" only for "all…".
 */
package com.obsator.rpc.server.cmshttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class WebCmsPublishServiceTest {

	@Test
	public void testConnectionSetsClientNameOnlyForOtherAndOnlyWhenChanged() {
		TestCmsMsgServlet.TestCmsPublishService service = new TestCmsMsgServlet.TestCmsPublishService();
		// A null name and "web1" both get "1" and leave no client name stored.
		assertEquals("1", service.testConnection(null));
		assertEquals("1", service.testConnection("web1"));
		assertNull(service.loadClientName());

		assertEquals("ok", service.testConnection("other1"));
		// Asking again with the same name must not call setClientName again, so setCount stays at
		// 1.
		assertEquals("ok", service.testConnection("other1"));
		assertEquals("other1", service.loadClientName());
		assertEquals(1, service.setCount);

		assertEquals("ok", service.testConnection("other2"));
		assertEquals("other2", service.loadClientName());
		assertEquals(2, service.setCount);
	}

	@Test
	public void allServiceAnswersOkOnlyForAll() {
		WebAllCmsPublishService service = new WebAllCmsPublishService() {
			@Override
			public void prononcePublish(String cmsFatherFlag, String leafCode, String articleId, String kd) {
			}
		};
		assertEquals("ok", service.testConnection("all1"));
		assertEquals("1", service.testConnection("other1"));
		assertEquals("1", service.testConnection(null));
	}
}
