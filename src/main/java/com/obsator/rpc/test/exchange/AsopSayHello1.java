/*
 * Declares a service contract returning a string map for a given name.
 */
package com.obsator.rpc.test.exchange;

import java.util.Map;

public interface AsopSayHello1
{
	public Map<String, String> sayHello(String name);

}
