/*
 * Answers sayHello with a new HashMap mapping the key "name" to the given name.
 */
package com.obsator.rpc.test.exchange;

import java.util.HashMap;
import java.util.Map;

public class AsopSayHelloImp implements AsopSayHello
{
	@Override
	public Map<String, String> sayHello(String name)
	{
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", name);
		return map;
	}

}
