/*
 * Runs a client that builds a dynamic proxy for the greeting interface against a fixed local
 * server address, calls it once and prints the returned map.
 */
package com.obsator.rpc.test.biohttp;

import com.obsator.rpc.client.http.AsopHttpClientCommonProxyCreator;
import com.obsator.rpc.test.exchange.AsopSayHello;

import java.util.Map;

public class TestHttpRpc
{
	public static void main(String[] args)
	{
		AsopHttpClientCommonProxyCreator creator = new AsopHttpClientCommonProxyCreator()
		{
			@Override
			public String loadServerUrl()
			{
				return "http://localhost/testjsonp/exchange.exObj";
			}
		};
		AsopSayHello obj = creator.gainJDKCommonProxy(AsopSayHello.class);
		Map<String, String> map = obj.sayHello("hello");
		System.out.println(map);

	}
}
