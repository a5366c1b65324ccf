// The start: the Android host's and the Lua game's part, with Robolectric as the host. Starts the game
// server stand-in and AppActivity from the manifest's launcher intent, then passes each line of the
// file named by -Dlua through the engine's Lua-to-Java entry and prints it with its reply.
// mvn -q test -Dtest=GameLauncher -Dlua=<file> [-Dcocos.debug=true] [-Dcocos.landscape=true]
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameLauncher {
    /** Starts the activity that the manifest's launcher intent names, as Android does. */
    public static Activity start() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> activity =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, launch).setup().get();
    }

    @Test
    public void run() throws Exception {
        GameServer.start();
        ShadowLog.stream = System.out;
        try {
            start();
            for (String line : Files.readAllLines(Paths.get(System.getProperty("lua")))) {
                System.out.println(line + " -> " + Cocos2dxHelper.handleLuaCall(line));
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            GameServer.stop();
        }
    }
}
