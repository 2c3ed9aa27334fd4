// Stand-in for librestreaming, kept under the shrunk names the app calls (me.lake.librestreaming.core.a.d_2): the video texture listener.
package me.lake.librestreaming.core.a;

import android.opengl.EGLContext;

public interface d_2 {
    void a(EGLContext eglContext, int texture, float[] matrix, int width, int height);
}
