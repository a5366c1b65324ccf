// Stand-in for the Cocos2d-x engine's Java side: the Lua-to-Java bridge.
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    private static HandleLuaCall handleLuaCall;

    public static void setHandleLuaCall(HandleLuaCall handler) {
        handleLuaCall = handler;
    }

    /** What the engine's Lua bridge calls with one Lua call string; returns the handler's reply. */
    public static String handleLuaCall(String para) {
        return handleLuaCall.handleLuaCall(para);
    }
}
