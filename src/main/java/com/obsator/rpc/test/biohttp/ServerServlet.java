package com.obsator.rpc.test.biohttp;

import com.obsator.rpc.server.http.AsopRpcHttpServlet;

/**
 * Servlet implementation class ServerServlet
 */

public class ServerServlet extends AsopRpcHttpServlet
{
	private static final long serialVersionUID = 1L;

	/**
	 * 这里不需要配置文件路径, 返回NULL
	 */
	@Override
	public String gainFileRealPath()
	{
		return null;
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
			Object obj = beanClass.newInstance();
			return obj;

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
}
