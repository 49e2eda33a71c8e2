/*
 * Turns a decoded YUV420 frame into RGB pixels with OpenGL ES 2.0, so every call must run on the
 * thread that owns the GL context. buildProgram runs once, and isProgramBuilt tells whether it
 * has. After that, each frame calls buildTextures with the three planes and then drawFrame. The
 * program, the handles and the texture names persist between frames.
 */
package com.meldelix.decode;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The YUV420 planar shader program: the Y, U and V planes go into three luminance textures and the
 * fragment shader turns them into RGB on a quad.
 */
public class GLFrameProgram {

    /** The whole screen as a quad: bottom left, bottom right, top left, top right. */
    public static final float[] squareVertices = {-1, -1, 1, -1, -1, 1, 1, 1,};

    /**
     * Texture corners paired with squareVertices. t is flipped so the bottom-left vertex samples
     * t=1: the first uploaded row, the image's top, sits at t=0, while GL's y axis points up.
     */
    private static final float[] coordVertices = {0, 1, 1, 1, 0, 0, 1, 0,};

    private static final String VERTEX_SHADER = "attribute vec4 vPosition;\n"
            + "attribute vec2 a_texCoord;\n"
            + "varying vec2 tc;\n"
            + "void main() {\n"
            + "  gl_Position = vPosition;\n"
            + "  tc = a_texCoord;\n"
            + "}\n";

    /**
     * Subtracting 0.5 centres the chroma on zero. With u=v=0 every channel equals y, so y=0.5
     * gives mid grey.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "uniform sampler2D tex_y;\n"
            + "uniform sampler2D tex_u;\n"
            + "uniform sampler2D tex_v;\n"
            + "varying vec2 tc;\n"
            + "void main() {\n"
            + "  float y = texture2D(tex_y, tc).r;\n"
            + "  float u = texture2D(tex_u, tc).r - 0.5;\n"
            + "  float v = texture2D(tex_v, tc).r - 0.5;\n"
            + "  gl_FragColor = vec4(y + 1.403 * v, y - 0.344 * u - 0.714 * v, y + 1.770 * u, 1.0);\n"
            + "}\n";

    /**
     * Stays -1 until buildProgram runs. glCreateProgram gives 0 on failure, so isProgramBuilt
     * counts only values above 0.
     */
    private int mProgram = -1;
    private int mPositionHandle;
    private int mCoordHandle;
    private int mYHandle;
    private int mUHandle;
    private int mVHandle;
    /**
     * Holds the Y, U and V texture names in that order; drawFrame binds index i to texture unit i.
     */
    private final int[] mTextures = new int[3];
    private boolean mTexturesMade = false;
    private int mVideoWidth = -1;
    private int mVideoHeight = -1;
    private FloatBuffer mVertexBuffer;
    private FloatBuffer mCoordBuffer;

    /** position: the window slot on the surface; only 0, the whole surface, is drawn. */
    public GLFrameProgram(int position) {
        createBuffers(squareVertices);
        mCoordBuffer = floatBuffer(coordVertices);
    }

    public boolean isProgramBuilt() {
        return mProgram > 0;
    }

    public void buildProgram() {
        // Locations are looked up once after linking and then cached, so drawFrame does no lookups
        // per frame.
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        mProgram = program;
        mPositionHandle = GLES20.glGetAttribLocation(program, "vPosition");
        mCoordHandle = GLES20.glGetAttribLocation(program, "a_texCoord");
        mYHandle = GLES20.glGetUniformLocation(program, "tex_y");
        mUHandle = GLES20.glGetUniformLocation(program, "tex_u");
        mVHandle = GLES20.glGetUniformLocation(program, "tex_v");
    }

    /** Uploads the three planes, making the textures anew when the video size changes. */
    public void buildTextures(ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height) {
        if (!mTexturesMade || width != mVideoWidth || height != mVideoHeight) {
            if (mTexturesMade) {
                // Old names are freed before new ones are made, so repeated size changes do not
                // pile up textures.
                GLES20.glDeleteTextures(3, mTextures, 0);
            }
            GLES20.glGenTextures(3, mTextures, 0);
            mTexturesMade = true;
            mVideoWidth = width;
            mVideoHeight = height;
        }
        upload(mTextures[0], y, width, height);
        // Chroma planes are half width and half height. A 640x480 frame gives 320x240 U and V
        // textures, and an odd width of 641 rounds down to 320.
        upload(mTextures[1], u, width / 2, height / 2);
        upload(mTextures[2], v, width / 2, height / 2);
    }

    public void drawFrame() {
        GLES20.glUseProgram(mProgram);
        // Stride 8 is two 4-byte floats per vertex, matching the x,y and s,t pairs in the buffers.
        GLES20.glVertexAttribPointer(mPositionHandle, 2, GLES20.GL_FLOAT, false, 8, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        GLES20.glVertexAttribPointer(mCoordHandle, 2, GLES20.GL_FLOAT, false, 8, mCoordBuffer);
        GLES20.glEnableVertexAttribArray(mCoordHandle);
        int[] handles = {mYHandle, mUHandle, mVHandle};
        for (int i = 0; i < 3; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[i]);
            // Each sampler is set to its unit number, so tex_y reads unit 0, tex_u unit 1 and
            // tex_v unit 2.
            GLES20.glUniform1i(handles[i], i);
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glFinish();
        GLES20.glDisableVertexAttribArray(mPositionHandle);
        GLES20.glDisableVertexAttribArray(mCoordHandle);
    }

    /** vertices: x, y of the quad's four corners, in the order of squareVertices. */
    public void createBuffers(float[] vertices) {
        mVertexBuffer = floatBuffer(vertices);
    }

    private static FloatBuffer floatBuffer(float[] values) {
        // Uses four bytes per float in direct, native-order memory, the form glVertexAttribPointer
        // reads. position(0) rewinds after put so GL starts at the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    private static void upload(int texture, ByteBuffer plane, int width, int height) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        // GL_LUMINANCE copies each byte into r, g and b, which is why the shader reads only .r.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, plane);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // OpenGL ES 2.0 samples non-power-of-two sizes only with clamp-to-edge wrapping and no
        // mipmaps, which these settings provide.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
