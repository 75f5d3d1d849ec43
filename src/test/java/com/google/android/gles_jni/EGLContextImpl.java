package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

/**
 * Stand-in for the platform's EGL context under Robolectric (found before the platform's class on
 * the test class path): EGL10's constants make these, and the platform's own opens a GL binding
 * through a native library the host lacks. This one holds no GL.
 */
public class EGLContextImpl extends EGLContext {

    public EGLContextImpl(long context) {
    }

    @Override
    public GL getGL() {
        return null;
    }
}
