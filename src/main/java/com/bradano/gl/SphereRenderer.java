package com.bradano.gl;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The scene CardboardRenderer draws: the frame bitmap on a sphere around the eye, or on a plane in
 * front of it. Must be created on the GL thread; its GL_TEXTURE_2D stays bound, so the bitmap
 * CardboardRenderer uploads each frame lands in it.
 */
final class SphereRenderer {

    private static final String VERTEX_SHADER = "uniform mat4 uMVPMatrix;\nuniform vec4 uTexRegion;\nattribute vec4 aPosition;\nattribute vec2 aTextureCoord;\nvarying vec2 vTextureCoord;\nvoid main() {\n  gl_Position = uMVPMatrix * aPosition;\n  vTextureCoord = uTexRegion.xy + aTextureCoord * uTexRegion.zw;\n}\n";
    private static final String FRAGMENT_SHADER = "precision mediump float;\nvarying vec2 vTextureCoord;\nuniform sampler2D sTexture;\nvoid main() {\n  gl_FragColor = texture2D(sTexture, vTextureCoord);\n}\n";

    final CardboardView view;

    /** Zoom, 1 to 3: the frustum's extents are divided by it. */
    float zoom = 1.0F;
    /** Head angles in degrees: about the x axis, the y axis and the view axis. */
    float pitch;
    float yaw;
    float roll;
    int viewWidth;
    int viewHeight;
    /** Half extents of the whole view at distance 1, all positive. */
    float frustumLeft;
    float frustumRight;
    float frustumTop;
    float frustumBottom;

    private int sourceWidth = 1;
    private int sourceHeight = 1;

    private final int program;
    private final int positionHandle;
    private final int textureCoordHandle;
    private final int mvpMatrixHandle;
    private final int texRegionHandle;
    private final FloatBuffer sphere;
    private final int sphereVertexCount;
    private final FloatBuffer quad;
    private final float[] projectionMatrix = new float[16];
    private final float[] viewMatrix = new float[16];
    private final float[] modelMatrix = new float[16];
    private final float[] tempMatrix = new float[16];
    private final float[] mvpMatrix = new float[16];

    SphereRenderer(CardboardView view) {
        this.view = view;
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, ShaderUtil.compileShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, ShaderUtil.compileShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        ShaderUtil.checkGlError("glLinkProgram");
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        textureCoordHandle = GLES20.glGetAttribLocation(program, "aTextureCoord");
        mvpMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        texRegionHandle = GLES20.glGetUniformLocation(program, "uTexRegion");

        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        // No mipmaps and clamped edges, so a bitmap of any size can be sampled.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        ShaderUtil.checkGlError("texture");

        // Sphere of radius 4 around the eye as one triangle strip of x, y, z, u, v vertices. The
        // bitmap's first row is v 0, so the +y pole takes v 0.
        float[] vertices = new float[36 * 73 * 2 * 5];
        int i = 0;
        for (int stack = 0; stack < 36; stack++) {
            for (int slice = 0; slice <= 72; slice++) {
                double phi = slice * 2.0D * Math.PI / 72.0D;
                for (int edge = stack; edge <= stack + 1; edge++) {
                    double theta = edge * Math.PI / 36.0D;
                    vertices[i++] = (float) (4.0D * Math.sin(theta) * Math.cos(phi));
                    vertices[i++] = (float) (4.0D * Math.cos(theta));
                    vertices[i++] = (float) (4.0D * Math.sin(theta) * Math.sin(phi));
                    vertices[i++] = slice / 72.0F;
                    vertices[i++] = edge / 36.0F;
                }
            }
        }
        sphereVertexCount = vertices.length / 5;
        sphere = toBuffer(vertices);
        // Unit plane; drawFrame scales it to the source's aspect.
        quad = toBuffer(new float[]{-1.0F, -1.0F, 0.0F, 0.0F, 1.0F, 1.0F, -1.0F, 0.0F, 1.0F, 1.0F,
                -1.0F, 1.0F, 0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 1.0F, 0.0F});
    }

    private static FloatBuffer toBuffer(float[] data) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(data).position(0);
        return buffer;
    }

    void setSourceSize(int width, int height) {
        sourceWidth = width;
        sourceHeight = height;
    }

    /**
     * mode 0 draws a plane turned by the head, 1 a sphere, 2 a plane at fixed angles. projection 0
     * shows the whole frame to each eye, 1 its left/right halves and 2 its top/bottom halves. eye 1
     * draws two half-width viewports, eye 0 one viewport with the first eye's part.
     */
    void drawFrame(int mode, int projection, int eye) {
        GLES20.glUseProgram(program);
        int eyes = eye == 1 ? 2 : 1;
        int width = viewWidth / eyes;
        // Half extents of one viewport at distance 1.
        float halfWidth = frustumRight / eyes;
        float halfHeight = frustumTop;
        Matrix.frustumM(projectionMatrix, 0, -frustumLeft / eyes / zoom, halfWidth / zoom,
                -frustumBottom / zoom, halfHeight / zoom, 1.0F, 100.0F);
        Matrix.setIdentityM(viewMatrix, 0);
        if (mode != 2) {
            Matrix.rotateM(viewMatrix, 0, roll, 0.0F, 0.0F, 1.0F);
            Matrix.rotateM(viewMatrix, 0, pitch, 1.0F, 0.0F, 0.0F);
            Matrix.rotateM(viewMatrix, 0, yaw, 0.0F, 1.0F, 0.0F);
        }
        Matrix.setIdentityM(modelMatrix, 0);
        FloatBuffer mesh = sphere;
        int count = sphereVertexCount;
        if (mode != 1) {
            // The plane sits at distance 2 and, unzoomed, just fits the viewport.
            float aspect = (float) sourceHeight / sourceWidth;
            float scale = 2.0F * Math.min(halfWidth, halfHeight / aspect);
            Matrix.translateM(modelMatrix, 0, 0.0F, 0.0F, -2.0F);
            Matrix.scaleM(modelMatrix, 0, scale, scale * aspect, 1.0F);
            mesh = quad;
            count = 4;
        }
        Matrix.multiplyMM(tempMatrix, 0, viewMatrix, 0, modelMatrix, 0);
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, tempMatrix, 0);
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);

        mesh.position(0);
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 20, mesh);
        GLES20.glEnableVertexAttribArray(positionHandle);
        mesh.position(3);
        GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false, 20, mesh);
        GLES20.glEnableVertexAttribArray(textureCoordHandle);

        for (int i = 0; i < eyes; i++) {
            GLES20.glViewport(i * width, 0, width, viewHeight);
            // Texture part for this eye as u, v offset and u, v scale; the first eye takes the
            // left or top half.
            if (projection == 1) {
                GLES20.glUniform4f(texRegionHandle, 0.5F * i, 0.0F, 0.5F, 1.0F);
            } else if (projection == 2) {
                GLES20.glUniform4f(texRegionHandle, 0.0F, 0.5F * i, 1.0F, 0.5F);
            } else {
                GLES20.glUniform4f(texRegionHandle, 0.0F, 0.0F, 1.0F, 1.0F);
            }
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, count);
        }
        ShaderUtil.checkGlError("glDrawArrays");
    }
}
