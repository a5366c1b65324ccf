// Stand-in for the Cocos2d-x engine's native side (its Lua engine), as a Robolectric shadow of
// AppActivity's native methods: a call to Lua is printed and kept; debug and landscape come from the
// system properties cocos.debug and cocos.landscape, false by default.
package org.cocos2dx.lib;

import com.cs.tank.AppActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(AppActivity.class)
public class ShadowAppActivity extends ShadowActivity {
    /** What Lua has received, oldest first. */
    public static final List<String> luaCalls = new CopyOnWriteArrayList<>();

    @Implementation
    protected static String nativeCallLua(String cmd) {
        System.out.println("lua <- " + cmd);
        luaCalls.add(cmd);
        return "";
    }

    @Implementation
    protected static boolean nativeIsDebug() {
        return Boolean.getBoolean("cocos.debug");
    }

    @Implementation
    protected static boolean nativeIsLandScape() {
        return Boolean.getBoolean("cocos.landscape");
    }
}
