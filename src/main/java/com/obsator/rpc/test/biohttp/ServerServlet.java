/*
 * Hands the servlet base class two hooks: the web application's real root directory, and a service
 * object built by loading the named interface and instantiating the class with the same name plus
 * the suffix Imp.
 */
package com.obsator.rpc.test.biohttp;

import com.obsator.rpc.server.http.AsopRpcHttpServlet;

/**
 * Servlet implementation class ServerServlet
 */

public class ServerServlet extends AsopRpcHttpServlet
{
	private static final long serialVersionUID = 1L;

	/**
	 * 返回web应用的真实根目录, 私钥在其下的 /WEB-INF/privateKeyFile
	 */
	@Override
	public String gainFileRealPath()
	{
		return getServletContext().getRealPath("/");
	}

	/**
	 * 用inteface name 生成服务的实现类 例如参数是 test.MyInterface 那么就返回 new MyInterfaceImp
	 */
	@Override
	public Object generateProxyFromClassName(String classFullName)
	{
		try
		{
			ClassLoader loader = ServerServlet.class.getClassLoader();
			// Loads the class without running its static initializers; they run when the instance
			// is created below.
			Class<?> interfaceClass = Class.forName(classFullName, false, loader);
			if (!interfaceClass.isInterface())
			{
				return null;
			}
			String rName = classFullName+"Imp";
			Class<?> beanClass = Class.forName(rName, false, loader);
			if (!interfaceClass.isAssignableFrom(beanClass))
			{
				return null;
			}
			return beanClass.newInstance();

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
}
