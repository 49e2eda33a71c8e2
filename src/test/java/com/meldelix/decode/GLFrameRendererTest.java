/*
 * Drives GLFrameRenderer with a fake GL10 that records only the last viewport, then checks zoom,
 * pan and double-tap by the rectangle each frame sets. Each test builds a renderer for a 1080 by
 * 1920 view showing a 640 by 480 frame. It then changes the scale or offset, draws one frame and
 * compares the viewport with the expected numbers.
 */
package com.meldelix.decode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class GLFrameRendererTest {

    /** The last glViewport(x, y, w, h) the renderer set; null when it set none. */
    private int[] viewport;
    /**
     * A dynamic proxy answers every GL10 call with null and does nothing else, except glViewport,
     * whose four int arguments it stores.
     */
    private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[]{GL10.class}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    if (method.getName().equals("glViewport")) {
                        viewport = new int[]{(Integer) args[0], (Integer) args[1], (Integer) args[2], (Integer) args[3]};
                    }
                    return null;
                }
            });

    private GLFrameRenderer renderer(Handler handler) {
        // The view has no renderer attached, so requestRender is made a no-op; frames are drawn
        // only when the test calls onDrawFrame itself.
        GLSurfaceView surface = new GLSurfaceView(RuntimeEnvironment.getApplication()) {
            @Override
            public void requestRender() {
            }
        };
        GLFrameRenderer renderer = new GLFrameRenderer(surface, handler);
        renderer.setViewSize(1080, 1920);
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, 1080, 1920);
        renderer.update(640, 480);
        // The buffer is sized as a 4:2:0 frame, 640*480*3/2 = 460800 bytes, all zero.
        renderer.update(new byte[640 * 480 * 3 / 2], 640 * 480);
        return renderer;
    }

    private int[] draw(GLFrameRenderer renderer) {
        // Cleared first so that a frame which sets no viewport gives null instead of the previous
        // rectangle.
        viewport = null;
        renderer.onDrawFrame(gl);
        return viewport;
    }

    @Test
    public void pinchZoomsInAndPanMovesThePicture() {
        Handler handler = new Handler(Looper.getMainLooper());
        GLFrameRenderer renderer = renderer(handler);
        assertTrue(renderer.getOffset());
        renderer.setScaleOffset(2f);
        renderer.setScaleOffset(2f);
        assertTrue(renderer.getZoom());
        // Two scale steps enlarge the picture to 1160 by 2056, which is 80 and 136 pixels more
        // than the view. The offsets -40 and -68 are half of that growth, so the picture stays
        // centred.
        assertArrayEquals(new int[]{-40, -68, 1160, 2056}, draw(renderer));
        renderer.screenMove(30, 1);
        assertArrayEquals(new int[]{-70, -68, 1160, 2056}, draw(renderer));
        renderer.screenMove(100, 1);
        // The pan stops at -80 rather than -170: with width 1160 that puts the right edge at 1080,
        // the edge of the view.
        assertArrayEquals(new int[]{-80, -68, 1160, 2056}, draw(renderer));
        renderer.screenMove(100, 1);
        draw(renderer);
        // After a further move past that edge, a message with what = 1 is pending on the handler.
        assertTrue(handler.hasMessages(1));
    }

    @Test
    public void doubleTapEnlargesAndASecondTapRestoresThePicture() {
        GLFrameRenderer renderer = renderer(new Handler(Looper.getMainLooper()));
        renderer.screenDoubleClick();
        int[] zoomed = draw(renderer);
        assertTrue(zoomed[2] > 1080 && zoomed[3] > 1920);
        renderer.screenDoubleClick();
        assertFalse(renderer.getZoom());
        // The second double tap returns the viewport to exactly the view: 0, 0, 1080, 1920.
        assertArrayEquals(new int[]{0, 0, 1080, 1920}, draw(renderer));
        assertTrue(renderer.getOffset());
    }
}
