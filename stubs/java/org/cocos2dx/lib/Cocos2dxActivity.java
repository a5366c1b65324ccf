// Stand-in for the Cocos2d-x engine's Java side: the activity that hosts the game.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
    private boolean inited = false;

    public void setInited(boolean inited) {
        this.inited = inited;
    }

    public boolean isInited() {
        return inited;
    }
}
