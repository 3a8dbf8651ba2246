package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Cocos2d-x Lua bridge: no Lua runs here, so each call is printed and kept in
 * order in CALLS, as "name id-or-function value", for a run or a test to read.
 */
public class Cocos2dxLuaJavaBridge {
	public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

	private static int record(String call) {
		System.out.println("Lua bridge: " + call);
		CALLS.add(call);
		// Always 0, whatever Lua would have returned.
		return 0;
	}

	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		return record("callLuaFunctionWithString " + luaFunctionId + " " + value);
	}

	public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
		return record("callLuaGlobalFunctionWithString " + luaFunctionName + " " + value);
	}

	public static int retainLuaFunction(int luaFunctionId) {
		return record("retainLuaFunction " + luaFunctionId);
	}

	public static int releaseLuaFunction(int luaFunctionId) {
		return record("releaseLuaFunction " + luaFunctionId);
	}
}
