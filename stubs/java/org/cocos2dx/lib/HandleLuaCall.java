// Stand-in for the Cocos2d-x engine's Java side: what takes the Lua game's calls to Java.
package org.cocos2dx.lib;

public interface HandleLuaCall {
    String handleLuaCall(String para);
}
