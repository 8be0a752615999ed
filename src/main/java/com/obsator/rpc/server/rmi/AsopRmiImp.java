/*
 * RMI remote object that performs the same key handshake and reflective call as the HTTP servlet.
 * An AsopRmiObjectReader supplies both the decryption of handshake content and the service
 * objects. A key request succeeds when the decrypted content equals MSG, returning CLIENTKEY plus
 * a fresh UUID. Every other call needs a key present in the static list, and its result must be
 * Serializable to travel back over RMI.
 */
package com.obsator.rpc.server.rmi;

import com.obsator.rpc.protocal.AsopInvocation;
import com.obsator.rpc.protocal.AsopMethod;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

@SuppressWarnings("restriction")
public class AsopRmiImp extends UnicastRemoteObject implements AsopRmiInterface {
	private static final long serialVersionUID = 1L;
	public static final String MSG = "asopRpc";
	private static final String WRONGPK = "wrongPk";
	public static final String WRONGKEY = "wrongClientKey";
	public static final String CLIENTKEY = "asopRmiImpClientKey";
	/**
	 * Separate from the servlet's list, so keys issued here are unknown on the HTTP side and vice
	 * versa.
	 */
	private static List<String> clientKeys= Collections.synchronizedList(new ArrayList<String>());
	private AsopRmiObjectReader reader;
	
	/**
	 * Calling super exports the object on an anonymous port as soon as it is built.
	 */
	protected AsopRmiImp(AsopRmiObjectReader reader) throws RemoteException {
		super();
		this.reader= reader;
	}
	
	public static boolean containClient(String key){
		return clientKeys.contains(key);
	}
	
	public static String generateKey(String oldKey){
		if(oldKey!=null && !oldKey.equals("")&&clientKeys.contains(oldKey)){
			clientKeys.remove(oldKey);
		}
		String key = UUID.randomUUID().toString();
		clientKeys.add(key);
		return key;
	}
	
	@Override
	public Serializable invoke(AsopInvocation asopInvocation) throws Exception {
		String clientKey= asopInvocation.getClientKey();
		if (asopInvocation.isGenerateKey()){
			// A null from genrateCon makes the comparison false and yields WRONGPK.
			if (MSG.equals(reader.genrateCon(asopInvocation.getMixedContent()))) {
				String key = generateKey(asopInvocation.getClientKey());
				return CLIENTKEY+key;
			} else {
				return WRONGPK;
			}
		} else if (!containClient(clientKey)) {
			return WRONGKEY;
		}
		
		// No cache is kept here; every call asks the reader for the service object.
		Object service= reader.generateProxyFromInterfaceClassName(asopInvocation.getInterfaceClassName());
		Object[] paramList = asopInvocation.getParams();
		AsopMethod asopMethod = asopInvocation.getMethod();
		Method method =  readMethodFromName(service, asopMethod);
		return this.invoke(service,method, paramList);
	}
	
	/**
	 * The cast throws ClassCastException for a non-Serializable return value; a void method yields
	 * null, which passes.
	 */
	protected Serializable invoke(Object service, Method method, Object[] paramList) throws Exception {
		return (Serializable)method.invoke(service, paramList);
	}
	
	/**
	 * Any lookup failure, such as no public method with that name and parameter types, becomes an
	 * IllegalArgumentException wrapping the cause.
	 */
	protected static Method readMethodFromName(Object service, AsopMethod asopMethod){
		Method m=null;
		try {
			m= service.getClass().getMethod(asopMethod.getMethodName(), asopMethod.getParamClassTypes());
		}catch(Exception e){
			throw new IllegalArgumentException(e);
		}
		return m;
	}
	
	/**
	 * Returns null when the bytes cannot be read, and throws ClassCastException when the object
	 * read is not an Object[].
	 */
	protected Object[] readParamList(byte[] inBuffer) {
		Object inputObject=readInputObjectFromByte(inBuffer);
		Object[] paramList = null;
		if (inputObject!=null){
			paramList=(Object[]) inputObject;
		}
		return paramList ;
	}
	
	/**
	 * Reads exactly one object; any failure is printed and null is returned.
	 */
	protected Object readInputObjectFromByte(byte[] inBuffer) {
		Object inputObject=null;
		try{
			ByteArrayInputStream bis = new ByteArrayInputStream(inBuffer);
			ObjectInputStream is = new ObjectInputStream(bis);
			inputObject = is.readObject();
			is.close();
			bis.close();
			return inputObject;
		}catch(Exception e){
			e.printStackTrace();
		}
		return inputObject;
	}
}
