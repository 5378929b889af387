/*
 * Stand-in for the Cocos2d-x engine's activity (the engine is not rebuilt here). It gives the game's
 * activity a content frame holding a GL surface view, and a stand-in GL thread: runOnGLThread and the
 * surface view's queueEvent both run their task there, as the engine's GL thread would.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    private static HandlerThread sGLThread;

    protected FrameLayout mFrameLayout;
    private Handler mGLHandler;

    /** The engine's GL thread; the game's native callbacks run on it. */
    public static synchronized Looper getGLLooper() {
        if (sGLThread == null) {
            sGLThread = new HandlerThread("GLThread");
            sGLThread.start();
        }
        return sGLThread.getLooper();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGLHandler = new Handler(getGLLooper());
        mFrameLayout = new FrameLayout(this);
        mFrameLayout.addView(new Cocos2dxGLSurfaceView(this));
        setContentView(mFrameLayout);
    }

    public void runOnGLThread(Runnable runnable) {
        mGLHandler.post(runnable);
    }

    private class Cocos2dxGLSurfaceView extends GLSurfaceView {
        Cocos2dxGLSurfaceView(Context context) {
            super(context);
        }

        @Override
        public void queueEvent(Runnable r) {
            runOnGLThread(r);
        }
    }
}
