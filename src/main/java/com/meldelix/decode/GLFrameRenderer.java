/*
 * Renders YUV video frames on an OpenGL ES surface, and does zoom and pan by resizing the GL
 * viewport rather than changing the geometry. A decoder first calls update(w, h) to size the three
 * plane buffers and fit the quad to the video's aspect ratio. It then hands each frame to one of
 * the other update methods, which copy the data under this object's lock and request a render.
 * onDrawFrame uploads and draws the planes, then sets the viewport from zoom and pan state that
 * setScaleOffset, screenDoubleClick and screenMove write under the same lock. When a pan hits a
 * viewport edge, the Handler receives a message whose what is the direction code.
 */
package com.meldelix.decode;

import android.graphics.drawable.Drawable;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import vstc.vscam.utils.LogTools;

public class GLFrameRenderer implements GLSurfaceView.Renderer {

	private static final String TAG = null;

	private GLFrameProgram mFrameProgram;

	private ByteBuffer yPlane;
	private ByteBuffer uPlane;
	private ByteBuffer vPlane;

	private int mVideoWidth;
	private int mVideoHeight;
	private int mScreenWidth;
	private int mScreenHeight;
	/**
	 * Extra margin added on each side of the enlarged viewport and subtracted from the zoom caps;
	 * nothing in this class assigns it beyond its initial 0.
	 */
	private int maxOffset = 0;
	/**
	 * Pending pan direction (1 to 4) set by screenMove; changeGLViewport applies it once and then
	 * resets it to 0.
	 */
	private int direct = 0;
	private int moveDistance = 0;
	private int oldX = 0;
	private int oldY = 0;
	/**
	 * Zoom amount: the viewport grows by 4 * offset pixels on each horizontal side, and
	 * proportionally on each vertical side; 0 means the whole surface.
	 */
	private int offset = 0;
	private int zoom = 0;
	private int screenW = 0;
	private int screenH = 0;
	private boolean bRight = false;
	private boolean bLeft = false;
	private boolean bTop = false;
	private boolean bBottom = false;
	/**
	 * Cleared when changeGLViewport caps the zoom, which stops setScaleOffset from growing offset
	 * further.
	 */
	private boolean isZoomIn = true;
	/**
	 * Allows shrinking; cleared once offset drops below 0 and is clamped back to 0.
	 */
	private boolean isZoomOut = false;
	private int viewX = 0;
	private int viewY = 0;
	private int viewWidth = 0;
	private int viewHeight = 0;
	/**
	 * Centered viewport origin; panning keeps viewX within [2 * newViewX, 0] and viewY likewise.
	 */
	private int newViewX = 0;
	private int newViewY = 0;
	/**
	 * True while panning, so changeGLViewport keeps the moved origin instead of recentering it.
	 */
	boolean isbig = false;
	boolean isSeekbar = false;
	/**
	 * Last seekbar scale; comparing against it decides whether a seekbar change zooms in or out.
	 */
	float lastScale = 1;

	private GLSurfaceView mTargetSurface;

	public GLFrameRenderer(GLSurfaceView surface) {
		mFrameProgram = new GLFrameProgram(0);
		mTargetSurface = surface;
	}

	public GLFrameRenderer(GLSurfaceView surface, Handler handler) {
		mFrameProgram = new GLFrameProgram(0);
		mTargetSurface = surface;
		mHandler = handler;
	}


	/**
	 * True only while a zoom is active and growth has not been capped.
	 */
	public boolean getZoom(){
		if(zoom != 0 && isZoomIn){
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True when the view is unzoomed; screenMove ignores moves in that state.
	 */
	public boolean getOffset(){
		if(offset == 0){
			return true;
		} else {
			return false;
		}
	}

	public void setMoveHandler(Handler handler){
		mHandler = handler;
	}

	/**
	 * These dimensions, not the surface size from onSurfaceChanged, drive the aspect-ratio and
	 * zoom-cap math; update(w, h) skips fitting the quad while they are 0.
	 */
	public void setViewSize(int w,int h){
		mScreenWidth = w;
		mScreenHeight = h;
	}

	private Handler mHandler;

	private static final int SAMPLE_STRIDE = 4;

	@Override
	public void onDrawFrame(GL10 unused) {
		synchronized (this) {
			if (yPlane != null) {
				// reset position, have to be done
				yPlane.position(0);
				uPlane.position(0);
				vPlane.position(0);

				mFrameProgram.buildTextures(yPlane, uPlane, vPlane, mVideoWidth,
						mVideoHeight);

				GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
				GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
				mFrameProgram.drawFrame();
				// Runs after drawing, so the viewport chosen here takes effect for the next
				// frame's draw.
				changeGLViewport(unused);
			}
		}
	}
	private int lastxx = 0;

	/**
	 * Clamps offset for the current zoom direction, computes a centered enlarged viewport (or
	 * keeps the panned one), applies any pending pan with edge limits, and then sets glViewport.
	 */
	private void changeGLViewport(GL10 gl){

		if (zoom == 1) {
			int width_1 = 3 * mScreenWidth;
			int surface_width_1 = (width_1 - 2 * maxOffset) / 8;
			int height_1 = 3 * mScreenHeight;
			int surface_height_1 = (height_1 - 2 * maxOffset) / 8;
			// Example: a 1080x1920 view with maxOffset 0 gives caps 405 and 720, so offset stops
			// at 405 and isZoomIn is cleared.
			int max = Math.min(surface_width_1, surface_height_1);
			if ((max >= offset) && (max >= offset)) {
				isZoomIn = true;
			} else {
				isZoomIn = false;
				moveDistance = 0;
				offset = Math.min(surface_width_1, surface_height_1);
			}

		} else if (zoom == -1) {
			// With maxOffset 0, this holds for any positive offset; otherwise offset is forced to
			// -maxOffset/4, which is 0.
			if (4 * offset > maxOffset) {
				isZoomOut = true;
			} else {
				isZoomOut = false;
				offset = -maxOffset/4;
				moveDistance = 0;
			}
		} else {
			// With no zoom, offset is reset and the viewport goes back to the whole surface.
			zoom = 0;
			offset = 0;
			gl.glViewport(0, 0, screenW, screenH);
			return;
		}

		if(!isbig){
			// Example with offset 45 on 1080x1920: viewX = -180, and viewY = -(45*1920/1080)*4 =
			// -320 in integer math; the width grows by 360 and the height by 640.
			viewX = maxOffset - offset *  4;
			viewY = maxOffset - offset * mScreenHeight / mScreenWidth * 4;
			viewWidth = screenW + offset * 2 * 4 + maxOffset * 2;
			viewHeight = screenH + offset * mScreenHeight / mScreenWidth * 2 * 4 + maxOffset * 2;
			newViewX = viewX;
			newViewY = viewY;
		}
		// Codes 1 and 4 push the origin more negative and clamp it at twice the centered origin;
		// codes 2 and 3 move it toward 0 and clamp it there. A move that starts already at a limit
		// sends the direction code to mHandler instead.
		switch (direct) {
			case 1:
				LogTools.api(" 向右====xx ===" + viewX + " xy===" + moveDistance + "== newxx  " + newViewX);
				if ((Math.abs(viewX)) < (Math.abs(newViewX) * 2)) {
					if (viewX <= 0) {
						viewX = -(Math.abs(viewX) + Math.abs(moveDistance));

						if (Math.abs(viewX) > Math.abs(newViewX) * 2) {
							viewX = newViewX * 2;
						}
						LogTools.api(" 向右====xx ===" + viewX + " xy===" + moveDistance);
					} else {
						LogTools.api("向右 handle");
						mHandler.sendEmptyMessage(1);
					}
				} else {
					LogTools.api("向右 handle");
					mHandler.sendEmptyMessage(1);
				}
				break;

			case 2:
				LogTools.api(" 向左====xx ===" + viewX + " xy===" + moveDistance + "== newxx  " + newViewX);
				if ((Math.abs(viewX)) <= (Math.abs(newViewX) * 2)) {
					if (viewX < 0) {
						 viewX = -(Math.abs(viewX) - Math.abs(moveDistance));
						if (viewX > 0) {
							viewX = 0;
						}
						LogTools.api(" 向左====xx ===" + viewX + " xy===" + moveDistance);
					} else {
						LogTools.api("向左 handle");
						mHandler.sendEmptyMessage(2);
					}
				} else {
					LogTools.api("向左 handle");
					mHandler.sendEmptyMessage(2);
				}
				break;

			case 3:

				LogTools.api(" 向上====yy ===" + viewY + " xy===" + moveDistance + " newyy" + newViewY);
				if ((Math.abs(viewY)) <= (Math.abs(newViewY) * 2)) {
					if (viewY < 0) {
						viewY = -(Math.abs(viewY) - Math.abs(moveDistance));
						if (viewY > 0) {
							viewY = 0;
						}
						LogTools.api( " 向上====yy ===" + viewY + " xy===" + moveDistance);
					} else {
						LogTools.api("向上 handle");
						mHandler.sendEmptyMessage(3);
					}
				} else {
					LogTools.api("向上 handle");
					mHandler.sendEmptyMessage(3);
				}
				break;

			case 4:

				LogTools.api(" 向下====yy ===" + viewY + " xy===" + moveDistance + " newyy" + newViewY);
				if ((Math.abs(viewY)) < (Math.abs(newViewY) * 2)) {
					if (viewY <= 0) {
						viewY = -(Math.abs(viewY) + Math.abs(moveDistance));
						if (Math.abs(viewY) > Math.abs(newViewY) * 2) {
							viewY = newViewY * 2;
						}
						LogTools.api(" 向下====xx ===" + viewX + " xy===" + moveDistance);
					} else {
						LogTools.api("向下 handle");
						mHandler.sendEmptyMessage(4);
					}
				} else {
					LogTools.api("向下 handle");
					mHandler.sendEmptyMessage(4);
				}
				break;

			default:
				break;
		}
		// Consumed here so that one screenMove call pans only once, even if more frames are drawn.
		direct = 0;
		LogTools.api("imageframe: x = " + viewX + " y = " +viewY+ " ww = "+viewWidth + " hh = "+ viewHeight + " offset = " + offset+";hhh"+Math.round(viewWidth*mScreenHeight/mScreenWidth));
		gl.glViewport(viewX, viewY, viewWidth, viewHeight);

	}

	@Override
	public void onSurfaceChanged(GL10 unused, int width, int height) {
		LogTools.d(TAG, "GLFrameRenderer :: onSurfaceChanged");
		// Guards against a zero height, which would otherwise produce an empty viewport.
		int y = (height == 0 ? 1 : height);
		screenW = width;
		screenH = y;
		// A surface size change drops the zoom amount and pan state, so the next frame starts from
		// the full view.
		offset = 0;
		isbig = false;
		GLES20.glViewport(0, 0, screenW, screenH);
	}

	@Override
	public void onSurfaceCreated(GL10 unused, EGLConfig config) {
		LogTools.d(TAG, "GLFrameRenderer :: onSurfaceCreated");
		// The program is built only once per GLFrameProgram instance, even across repeated surface
		// creation.
		if (!mFrameProgram.isProgramBuilt()) {
			mFrameProgram.buildProgram();
			LogTools.d(TAG, "GLFrameRenderer :: buildProgram done");
		}

		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
	}

	public void setSeekbar(boolean seekbar){
		isSeekbar = seekbar;
	}

	/**
	 * From a seekbar, integer scale levels 1 to 5 map to fixed offsets, and other levels leave
	 * offset unchanged. Otherwise a pinch factor in (1, 3] adds 5 and a factor below 1 subtracts
	 * 5, flooring at 0.
	 */
	public void setScaleOffset(float scale) {
		synchronized (this) {
			if(isSeekbar){
				isSeekbar = false;
				if (scale > lastScale) {
					lastScale = scale;
					zoom = 1;
					isZoomOut = true;
					if (isZoomIn) {
						// Example: a seekbar scale of 3.7 truncates to 3, giving offset 81.
						int num = (int) scale;
						switch (num) {
							case 1:
								offset = 0;
								break;
							case 2:
								offset = 45;
								break;
							case 3:
								offset = 81;
								break;
							case 4:
								offset = 108;
								break;
							case 5:
								offset = 135;
								break;
							default:
								break;
						}
					}

					direct = 0;
				} else {
					if (isZoomOut && (scale <= lastScale)) {
						lastScale = scale;
						zoom = -1;
						int num = (int) scale;
						switch (num) {
							case 1:
								offset = 0;
								break;
							case 2:
								offset = 45;
								break;
							case 3:
								offset = 81;
								break;
							case 4:
								offset = 108;
								break;
							case 5:
								offset = 135;
								break;
							default:
								break;
						}
						if (offset < 0) {
							isZoomOut = false;
							offset = 0;
							zoom = 0;
						}

						direct = 0;
					}
				}
			} else {
				// Returns before requestRender, so an ignored pinch event triggers no redraw.
				if (scale > 3 || scale == 1) {
					return;
				}
				if (scale > 1) {
					zoom = 1;
					isZoomOut = true;
					if (isZoomIn) {
						offset = offset + 5;
					}
					direct = 0;
				} else if (scale < 1 && isZoomOut) {
					zoom = -1;
					offset = offset - 5;
					if (offset < 0) {
						isZoomOut = false;
						offset = 0;
						zoom = 0;
					}
					direct = 0;
				}
			}

			isbig = false;
		}
		mTargetSurface.requestRender();
	}

	public void screenDoubleClick(){
		synchronized (this) {
			// Toggles between zoomed and unzoomed: any zoom resets to the full view.
			if (offset != 0) {
				zoom = 0;
				offset = 0;
				isZoomIn = true;
				isZoomOut = false;
			} else {
				// Example: 1080x1920 with maxOffset 0 gives widths 40 and 72, so offset becomes
				// 40 and the picture is enlarged.
				double width_3 = 0.3 * mScreenWidth;
				int surface_width = (int) ((width_3 - maxOffset * 2) / 8.0);
				double height_3 = 0.3 * mScreenHeight;
				int surface_height = (int) ((height_3 - maxOffset * 2) / 8.0);
				int max = Math.min(surface_width, surface_height);
				offset = max;
				zoom = 1;
				isZoomIn = true;
				isZoomOut = true;
			}
		}
		mTargetSurface.requestRender();
	}

	/**
	 * xy is the pan distance in viewport pixels; while zoomed, isbig is set so the next frame pans
	 * from the current origin.
	 */
	public void screenMove(int xy, int direct) {
		synchronized (this) {
			if(offset == 0){
				moveDistance = 0;
				this.direct = 0;
			} else {
				bBottom = true;
				bLeft = true;
				bRight = true;
				bTop = true;
				moveDistance = xy;
				this.direct = direct;
				isbig = true;
			}
		}
		mTargetSurface.requestRender();
	}

	/**
	 * Requires update(w, h) to have allocated the planes, and each array must fit its plane.
	 */
	public void update(byte[] data_y, byte[] data_u, byte[] data_v) {
		synchronized (this) {
			yPlane.clear();
			uPlane.clear();
			vPlane.clear();

			yPlane.put(data_y, 0, data_y.length);
			uPlane.put(data_u, 0, data_u.length);
			vPlane.put(data_v, 0, data_v.length);
		}

		mTargetSurface.requestRender();
	}
	/**
	 * data holds the Y plane of size bytes, followed by U and then V of size/4 each. Example: for
	 * 640x480, size 307200 puts U at 307200 and V at 384000, each 76800 bytes long.
	 */
	public void update(byte[] data, int size) {
		synchronized (this) {
			if(size <= 0){
				return;
			}
			int uLength = size/4;
			// If a put throws, for example because data is shorter than size * 3 / 2, the
			// remaining planes keep their old contents and a render is still requested.
			try {
				if(yPlane != null) {
					yPlane.clear();
					yPlane.put(data, 0, size);
				}
				if(uPlane != null) {
					uPlane.clear();
					uPlane.put(data, size, uLength);
				}
				if(vPlane != null) {
					vPlane.clear();
					vPlane.put(data, size + uLength, uLength);
				}
			} catch (Exception e){
			}
		}

		mTargetSurface.requestRender();
	}

	/**
	 * Fits the quad to the video aspect ratio and reallocates the planes when the video size
	 * changes; call it before the frame update methods.
	 */
	public void update(int w, int h) {
		if (w > 0 && h > 0) {
			// scale the quad so the video keeps its aspect ratio on screen
			if (mScreenWidth > 0 && mScreenHeight > 0) {
				float sh = (float) mScreenHeight / (float) mScreenWidth;
				float dh = (float) h / (float) w;
				if (sh == dh) {
					mFrameProgram.createBuffers(GLFrameProgram.squareVertices);
				} else if (sh < dh) {
					// Example: a 1080x1920 view showing 640x480 video gives sh 1.78 and dh 0.75,
					// which takes the else branch with dsw 0.42, so the quad spans y from -0.42 to
					// 0.42 and the video is letterboxed.
					float dsh = sh / dh;
					mFrameProgram.createBuffers(new float[] { -dsh, -1, dsh, -1, -dsh, 1, dsh, 1,});
				} else {
					float dsw = dh / sh;
					mFrameProgram.createBuffers(new float[] {-1, -dsw, 1, -dsw, -1, dsw, 1, dsw,});
				}
			}

			// Planes are reallocated only when the video size changes. The sizes and planes are
			// swapped under the lock so onDrawFrame never reads planes of mixed sizes.
			if ( w != mVideoWidth || h != mVideoHeight) {
				// Sized for 4:2:0 chroma: for 640x480, Y is 307200 bytes and U and V are 76800
				// bytes each.
				int yarraySize = w * h;
				int uvarraySize = yarraySize / 4;
				synchronized (this) {
					mVideoWidth = w;
					mVideoHeight = h;
					yPlane = ByteBuffer.allocate(yarraySize);
					uPlane = ByteBuffer.allocate(uvarraySize);
					vPlane = ByteBuffer.allocate(uvarraySize);
				}
			}
		}
	}

	public void updateState(Drawable pr){
		mTargetSurface.setBackgroundDrawable(pr);
	}
}
