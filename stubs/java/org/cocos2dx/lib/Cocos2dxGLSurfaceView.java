// Stand-in for the Cocos2d-x engine's Java side: the GL view whose thread runs the Lua calls.
package org.cocos2dx.lib;

public class Cocos2dxGLSurfaceView {
    private static final Cocos2dxGLSurfaceView instance = new Cocos2dxGLSurfaceView();

    public static Cocos2dxGLSurfaceView getInstance() {
        return instance;
    }

    /** Runs the event as the GL thread would; the stand-in has no GL thread of its own. */
    public void queueEvent(Runnable event) {
        // The event runs before queueEvent returns, unlike GLSurfaceView, which runs it later on
        // its GL thread.
        event.run();
    }
}
