/*
 * Fetches a greeting from an RMI server through a JDK proxy and prints it. main calls readResult,
 * which builds a localhost-bound proxy creator, obtains an AsopSayHello proxy and invokes sayHello
 * with "hello".
 */
package com.obsator.rpc.test.rmi;

import com.obsator.rpc.client.rmi.AsopRmiClientProxyCreator;
import com.obsator.rpc.test.exchange.AsopSayHello;

import java.util.Map;

/**
 * 被客户端调用RMI SERVER SAY HELOR
 */
public class TestRmiRpc {
	public static void main(String[] args) {
		String result = readResult();
		System.out.println("i:" + result);
	}

	public static String readResult() {
		AsopRmiClientProxyCreator test = initCreator();
		AsopSayHello sayHelloTest = test.gainJDKCommonProxy(AsopSayHello.class);
		// how to get data from server.

		Map<String, String> result = sayHelloTest.sayHello( "hello");
		return result.toString();
	}

	private static AsopRmiClientProxyCreator initCreator() {
		try {
			AsopRmiClientProxyCreator test = new AsopRmiClientProxyCreator() {

				@Override
				public String gainServerIp() {
					return "localhost";
				}

			};
			return test;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returned only if constructing the creator throws.
		return null;
	}

}
