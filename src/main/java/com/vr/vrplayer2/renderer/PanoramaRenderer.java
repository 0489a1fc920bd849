/*
 * Draws frames from an external OES texture through one shader pair, either as a textured sphere
 * seen from its centre or as a flat quad, in one full viewport or in two half-width viewports side
 * by side. initTexture has to run first on the thread that owns the GL context: it links the
 * program, caches the attribute and uniform locations and sets the texture's filtering. drawFrame
 * is then called once per frame and draws nothing until markReady has set ready. drawFrame picks a
 * path from mode, projection and displayMode and builds the sphere and hemisphere meshes on first
 * use; each path sets a viewport, attribute pointers and the uMVPMatrix and uSTMatrix uniforms,
 * then issues a triangle-strip draw and glFinish. The quad buffers are only built by buildQuads,
 * so the quad paths of the two-viewport mode need it to have run, and mvpMatrix, viewMatrix and
 * projectionMatrix are scratch that every draw overwrites.
 */
package com.vr.vrplayer2.renderer;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public final class PanoramaRenderer {
    private static String TAG = "OpenGLTexture";
    /**
     * GL_TEXTURE_EXTERNAL_OES, the target the samplerExternalOES in the fragment shader
     * reads. The texture passed to initTexture has to be of that type.
     */
    private static int textureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    /**
     * Approximation of pi used for the mesh angles. It is about 6e-10 below Math.PI, so the last
     * slice of each ring stops a hair short of a full turn.
     */
    private static double PI = 3.141592653;

    /**
     * Frustum extents read only by updateCamera, which negates left and bottom, so they are stored
     * as positive magnitudes. drawFrame sets all four just before each updateCamera call.
     */
    public float left;
    public float right;
    public float top;
    public float bottom;

    /**
     * Radius-4 sphere positions from buildSphereMesh, three floats per vertex. drawFrame builds
     * the mesh only while this is null, so the mesh is made once and then kept.
     */
    private FloatBuffer sphereVertices;
    /**
     * Texture coordinates matching sphereVertices, two floats per vertex in the same order.
     */
    private FloatBuffer sphereTexCoords;
    /**
     * Linked program handle, or 0 when any compile or link step in initTexture failed.
     */
    private int program;
    private int textureId;
    private int mvpMatrixHandle;
    private int positionHandle;

    /**
     * Quads built by buildQuads, each four vertices of five floats (x, y, z, u, v) in
     * triangle-strip order. They stay null until buildQuads runs.
     */
    FloatBuffer quadFull;
    FloatBuffer quadLeftHalf;
    FloatBuffer quadRightHalf;
    FloatBuffer quadUpperHalf;
    FloatBuffer quadLowerHalf;
    /**
     * Radius-1 sphere positions from buildTopHemisphere. drawSphereStereo uses them for both eyes,
     * and drawFrame builds both hemisphere coordinate sets only while this is null.
     */
    private FloatBuffer topHemisphereVertices;
    /**
     * Top coordinates span v 1 to 0.5 and bottom coordinates span v 0.5 to 0, both for the vertex
     * order of topHemisphereVertices.
     */
    private FloatBuffer topHemisphereTexCoords;
    private FloatBuffer bottomHemisphereTexCoords;
    /**
     * Side-by-side coordinates derived from topHemisphereTexCoords by halfWidthTexCoords, built
     * together on first use.
     */
    private FloatBuffer leftHalfTexCoords;
    private FloatBuffer rightHalfTexCoords;
    /**
     * Copies of pitch, yaw and roll taken at the start of each drawFrame. Only updateCamera reads
     * them; the other paths read the live fields.
     */
    float savedPitch;
    float savedYaw;
    float savedRoll;

    private int textureCoordHandle;
    /**
     * uSTMatrix transforms the texture coordinate before its xy is passed on. Missing attribute
     * components default to z 0 and w 1, so the two-float sphere coordinates still pick up the
     * translation part of that matrix.
     */
    private final String vertexShaderSource = "uniform mat4 uMVPMatrix;\nuniform mat4 uSTMatrix;\nattribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying vec2 vTextureCoord;\nvoid main() {\n  gl_Position = uMVPMatrix * aPosition;\n  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n}\n";
    /**
     * samplerExternalOES needs the GL_OES_EGL_image_external extension, which the first line
     * requires. A driver without it fails the compile, and initTexture leaves program at 0.
     */
    private final String fragmentShaderSource = "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nvarying vec2 vTextureCoord;\nuniform samplerExternalOES sTexture;\nvoid main() {\n  gl_FragColor = texture2D(sTexture, vTextureCoord);\n}\n";
    private int stMatrixHandle;
    /**
     * Scratch for the combined projection times view matrix. Every draw recomputes it and uploads
     * it as uMVPMatrix.
     */
    public float[] mvpMatrix = new float[16];
    /**
     * Texture transform uploaded as uSTMatrix on every draw. This class only reads it, so callers
     * write it, and its initial zeros would send every coordinate to the same texel.
     */
    public float[] stMatrix = new float[16];
    public float[] viewMatrix = new float[16];
    private boolean dirty = false;
    private float offset = 0.0F;
    public int state = 0;
    /**
     * Screen quad in clip space with z 0: bottom-left, bottom-right, top-left, top-right, each
     * followed by u and v from 0 to 1. It is drawn with an identity MVP, so these positions are
     * the final ones.
     */
    private final float[] quadVertices = new float[]{-1.0F, -1.0F, 0.0F, 0.0F, 0.0F, 1.0F, -1.0F, 0.0F, 1.0F, 0.0F, -1.0F, 1.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 1.0F, 1.0F};
    private final float[] quadVerticesCopy = new float[]{-1.0F, -1.0F, 0.0F, 0.0F, 0.0F, 1.0F, -1.0F, 0.0F, 1.0F, 0.0F, -1.0F, 1.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 1.0F, 1.0F};
    private float[] scratch = new float[20];
    /**
     * Shared by the three mesh builders. buildSphereMesh sets 4 and the hemisphere builders set 1,
     * each before its loops read it.
     */
    private double sphereRadius = 4.0D;
    /**
     * Set by whichever builder ran last. Every builder emits 36 stacks × 73 slices × 2 = 5256
     * vertices, so the count holds for any of the meshes.
     */
    private int vertexCount = 0;
    /**
     * Head angles in degrees: Matrix.rotateM takes degrees and updateCamera passes them through
     * Math.toRadians. Callers write these between frames.
     */
    public float pitch = 0.0F;
    public float yaw = 0.0F;
    public float roll = 0.0F;
    /**
     * View size in pixels. Each stereo path halves the width with integer division, for example
     * 1920 gives two 960-wide viewports.
     */
    public int viewWidth = 0;
    public int viewHeight = 0;
    /**
     * Video size from setVideoSize, used for the quad aspect in buildQuads and the portrait
     * letterbox in drawFullScreen.
     */
    int videoWidth = 0;
    public int videoHeight = 0;
    /**
     * drawFrame returns without drawing until markReady sets this.
     */
    boolean ready = false;
    /**
     * Right-eye projection in drawSphereStereo. It is built with the same values as the left eye's
     * projectionMatrix.
     */
    public float[] projectionMatrix = new float[16];
    public float[] projectionMatrix2 = new float[16];
    /**
     * drawFrame sets this to 0 before each sphere draw, so both eyes' viewports start at 0 and
     * viewWidth / 2.
     */
    private int viewportOffset = 0;
    private int reserved = 0;
    /**
     * Eye position for setLookAtM. It stays at the origin, the centre of the sphere meshes.
     */
    float eyeX = 0.0F;
    float eyeY = 0.0F;
    float eyeZ = 0.0F;
    /**
     * Look-at target that updateCamera recomputes from the saved angles every time it runs.
     */
    float centerX = 0.0F;
    float centerY = 0.0F;
    float centerZ = -1.0F;
    final float defaultDistance = 4.0F;
    /**
     * Scratch for updateCamera: the yaw rotation, the up vector before it, and the up vector after
     * it.
     */
    float[] rotationMatrix = new float[16];
    float[] rotatedUpVector = new float[4];
    float[] upVector = new float[4];
    int index = 0;
    float scaleX = 1.0F;
    float scaleY = 1.0F;
    boolean flipped = false;
    /**
     * Clip planes for updateCamera's frustum only. The other paths pass their own literal near and
     * far values to perspectiveM.
     */
    public float near = 1.0F;
    public float far = 50.0F;
    /**
     * Direct buffer holding quadVertices for drawFullScreen.
     */
    private FloatBuffer screenQuad;

    public PanoramaRenderer() {
        // GL reads attribute data through native memory, so the buffer is direct and in native
        // byte order: 20 floats × 4 bytes = 80 bytes.
        this.screenQuad = ByteBuffer.allocateDirect(this.quadVertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // put leaves the position at the end, so it is reset to 0 for the first read.
        this.screenQuad.put(this.quadVertices).position(0);
    }

    /**
     * Returns 0 if the shader object cannot be created or does not compile. A failed shader is
     * deleted after its log is written.
     */
    private static int compileShader(int shaderType, String source) {
        // glCreateShader returns 0 on failure, and that 0 falls through to the return unchanged.
        int shader = GLES20.glCreateShader(shaderType);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[]{0};
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            // A status of 0 means the compile failed. The log is read before the delete because it
            // goes away with the shader object.
            if (compiled[0] == 0) {
                Log.e(TAG, "Could not compile shader " + shaderType + ":");
                Log.e(TAG, GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }

        return shader;
    }

    // Builds the full and half-texture quads, scaled to the video's height/width ratio.
    static void buildQuads(PanoramaRenderer renderer) {
        // Height over width, so a 1920×1080 video gives 0.5625 and the quad spans y -0.5625 to
        // 0.5625 for x -1 to 1. This divides by videoWidth, so setVideoSize has to have stored
        // real sizes first.
        float aspect = (float) renderer.videoHeight / renderer.videoWidth;
        // Vertices sit at z -1, one unit in front of the eye. With a 90° vertical field of view
        // the visible half-height there is tan 45° = 1, so at aspect 1 the quad's x span of -1 to
        // 1 fills the viewport width exactly.
        float[] fullQuad = {-1.0F, -aspect, -1.0F, 0.0F, 0.0F, 1.0F, -aspect, -1.0F, 1.0F, 0.0F, -1.0F, aspect, -1.0F, 0.0F, 1.0F, 1.0F, aspect,
                -1.0F, 1.0F, 1.0F};
        // The half quads differ from fullQuad only in texture coordinates: upperHalfQuad samples v
        // 0.5 to 1 (quadUpperHalf), lowerHalfQuad v 0 to 0.5 (quadLowerHalf), leftHalfQuad u 0 to 0.5
        // (quadLeftHalf), and rightHalfQuad u 0.5 to 1 (quadRightHalf), all before uSTMatrix.
        float[] upperHalfQuad = {-1.0F, -aspect, -1.0F, 0.0F, 0.5F, 1.0F, -aspect, -1.0F, 1.0F, 0.5F, -1.0F, aspect, -1.0F, 0.0F, 1.0F, 1.0F, aspect,
                -1.0F, 1.0F, 1.0F};
        float[] lowerHalfQuad = {-1.0F, -aspect, -1.0F, 0.0F, 0.0F, 1.0F, -aspect, -1.0F, 1.0F, 0.0F, -1.0F, aspect, -1.0F, 0.0F, 0.5F, 1.0F, aspect,
                -1.0F, 1.0F, 0.5F};
        float[] leftHalfQuad = {-1.0F, -aspect, -1.0F, 0.0F, 0.0F, 1.0F, -aspect, -1.0F, 0.5F, 0.0F, -1.0F, aspect, -1.0F, 0.0F, 1.0F, 1.0F, aspect,
                -1.0F, 0.5F, 1.0F};
        float[] rightHalfQuad = {-1.0F, -aspect, -1.0F, 0.5F, 0.0F, 1.0F, -aspect, -1.0F, 1.0F, 0.0F, -1.0F, aspect, -1.0F, 0.5F, 1.0F, 1.0F, aspect,
                -1.0F, 1.0F, 1.0F};
        // Each quad gets its own direct native-order buffer of 20 floats, rewound so GL reads from
        // vertex 0.
        renderer.quadFull = ByteBuffer.allocateDirect(fullQuad.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        renderer.quadFull.put(fullQuad).position(0);
        renderer.quadLeftHalf = ByteBuffer.allocateDirect(leftHalfQuad.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        renderer.quadLeftHalf.put(leftHalfQuad).position(0);
        renderer.quadRightHalf = ByteBuffer.allocateDirect(rightHalfQuad.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        renderer.quadRightHalf.put(rightHalfQuad).position(0);
        renderer.quadUpperHalf = ByteBuffer.allocateDirect(upperHalfQuad.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        renderer.quadUpperHalf.put(upperHalfQuad).position(0);
        renderer.quadLowerHalf = ByteBuffer.allocateDirect(lowerHalfQuad.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        renderer.quadLowerHalf.put(lowerHalfQuad).position(0);
    }

    /**
     * glGetError returns one pending flag per call and clears it. The inner loop drains every
     * pending flag and logs each one, so the next check only sees errors raised after this one.
     * The outer loop runs its body once and returns.
     */
    private static void checkGlError(String op) {
        while(true) {
            for(int error = GLES20.glGetError(); error != 0; error = GLES20.glGetError()) {
                Log.e(TAG, op + ": glError " + error);
            }

            return;
        }
    }

    /**
     * Draws quadLeftHalf (u 0 to 0.5) into the half-width viewport at offsetX, with a square 90°
     * projection and no head rotation.
     */
    private void drawLeftHalfFixed(int offsetX) {
        int offsetx = this.viewWidth;
        int offsety = this.viewHeight;
        int windowSize = this.viewHeight;
        // The viewport is half the view wide and the full height. For a 1920×1080 view and offsetX
        // 960 this is x 960 to 1920.
        GLES20.glViewport(offsetX, 0, this.viewWidth / 2, windowSize);
        // The draw methods repeat program, texture and attribute setup on every call, so each draw
        // can run after any other draw has changed that state.
        GLES20.glUseProgram(this.program);
        checkGlError("glUseProgram");
        // No glUniform1i call sets sTexture, so it keeps its link-time value 0 and reads from unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(textureTarget, this.textureId);
        this.quadLeftHalf.position(0);
        // The stride is 20 bytes, five floats per vertex. Starting at position 0, the pointer
        // reads x, y, z.
        GLES20.glVertexAttribPointer(this.positionHandle, 3, GLES20.GL_FLOAT, false, 20, this.quadLeftHalf);
        checkGlError("glVertexAttribPointer maPosition");
        GLES20.glEnableVertexAttribArray(this.positionHandle);
        checkGlError("glEnableVertexAttribArray maPositionHandle");
        // glVertexAttribPointer with a Buffer starts at the buffer's current position, so moving
        // it to 3 makes the texture pointer begin at the first u.
        this.quadLeftHalf.position(3);
        GLES20.glVertexAttribPointer(this.textureCoordHandle, 3, GLES20.GL_FLOAT, false, 20, this.quadLeftHalf);
        checkGlError("glVertexAttribPointer maTextureHandle");
        GLES20.glEnableVertexAttribArray(this.textureCoordHandle);
        checkGlError("glEnableVertexAttribArray maTextureHandle");
        // Rotating by 0 degrees leaves the identities unchanged, so the MVP is the projection
        // alone. The aspect stays 1 whatever the viewport's shape.
        Matrix.setIdentityM(this.mvpMatrix, 0);
        Matrix.setIdentityM(this.viewMatrix, 0);
        Matrix.setIdentityM(this.projectionMatrix, 0);
        float aspectRatio = 1.0F;
        Matrix.perspectiveM(this.projectionMatrix, 0, 90.0F, aspectRatio, 0.01F, 100.0F);
        Matrix.rotateM(this.viewMatrix, 0, 0.0F, 1.0F, 0.0F, 0.0F);
        Matrix.rotateM(this.viewMatrix, 0, 0.0F, 0.0F, 1.0F, 0.0F);
        Matrix.rotateM(this.projectionMatrix, 0, 0.0F, 0.0F, 0.0F, 1.0F);
        Matrix.multiplyMM(this.mvpMatrix, 0, this.projectionMatrix, 0, this.viewMatrix, 0);
        GLES20.glUniformMatrix4fv(this.mvpMatrixHandle, 1, false, this.mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(this.stMatrixHandle, 1, false, this.stMatrix, 0);
        int mode = GLES20.GL_TRIANGLE_STRIP;
        int first = 0;
        int count = 4;
        GLES20.glDrawArrays(mode, first, count);
        checkGlError("glDrawArrays");
        // Blocks until the GPU has finished this draw before returning.
        GLES20.glFinish();
    }

    /**
     * Draws quadFull into the half-width viewport at offsetX with the half-view aspect, turned by
     * the live head angles, so the flat frame stays fixed in space while the head moves.
     */
    private void drawFullQuadTurned(int offsetX) {
        int offsetx = this.viewWidth;
        int offsety = this.viewHeight;
        int windowSize = this.viewHeight;
        GLES20.glViewport(offsetX, 0, this.viewWidth / 2, windowSize);
        GLES20.glUseProgram(this.program);
        checkGlError("glUseProgram");
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(textureTarget, this.textureId);
        this.quadFull.position(0);
        GLES20.glVertexAttribPointer(this.positionHandle, 3, GLES20.GL_FLOAT, false, 20, this.quadFull);
        checkGlError("glVertexAttribPointer maPosition");
        GLES20.glEnableVertexAttribArray(this.positionHandle);
        checkGlError("glEnableVertexAttribArray maPositionHandle");
        this.quadFull.position(3);
        GLES20.glVertexAttribPointer(this.textureCoordHandle, 3, GLES20.GL_FLOAT, false, 20, this.quadFull);
        checkGlError("glVertexAttribPointer maTextureHandle");
        GLES20.glEnableVertexAttribArray(this.textureCoordHandle);
        checkGlError("glEnableVertexAttribArray maTextureHandle");
        Matrix.setIdentityM(this.mvpMatrix, 0);
        // Half-view aspect, for example 960 / 1080 ≈ 0.889 for a 1920×1080 view.
        float aspectRatio = (float)this.viewWidth / 2.0F / (float)this.viewHeight;
        Matrix.setIdentityM(this.projectionMatrix, 0);
        Matrix.setIdentityM(this.viewMatrix, 0);
        Matrix.perspectiveM(this.projectionMatrix, 0, 90.0F, aspectRatio, 0.01F, 100.0F);
        float pitch = this.pitch;
        float yaw = this.yaw;
        float roll = this.roll;
        // rotateM multiplies on the right, so the view ends up as Rx(-pitch)·Ry(-yaw). Vertices
        // are turned by yaw first and by pitch second.
        Matrix.rotateM(this.viewMatrix, 0, -pitch, 1.0F, 0.0F, 0.0F);
        Matrix.rotateM(this.viewMatrix, 0, -yaw, 0.0F, 1.0F, 0.0F);
        // Roll is multiplied into the projection, so the MVP is P·Rz(-roll)·Rx(-pitch)·Ry(-yaw)
        // and roll is the last rotation before projection.
        Matrix.rotateM(this.projectionMatrix, 0, -roll, 0.0F, 0.0F, 1.0F);
        Matrix.multiplyMM(this.mvpMatrix, 0, this.projectionMatrix, 0, this.viewMatrix, 0);
        GLES20.glUniformMatrix4fv(this.mvpMatrixHandle, 1, false, this.mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(this.stMatrixHandle, 1, false, this.stMatrix, 0);
        int mode = GLES20.GL_TRIANGLE_STRIP;
        int first = 0;
        int count = 4;
        GLES20.glDrawArrays(mode, first, count);
        checkGlError("glDrawArrays");
        GLES20.glFinish();
    }

    /**
     * Package-level setter for ready. drawFrame draws nothing before this has been called.
     */
    static void markReady(PanoramaRenderer renderer) {
        renderer.ready = true;
    }

    /**
     * Draws screenQuad with an identity MVP, so the frame fills the viewport directly and head
     * angles play no part.
     */
    private void drawFullScreen() {
        GLES20.glUseProgram(this.program);
        checkGlError("glUseProgram");
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(textureTarget, this.textureId);
        int vpW;
        // For a portrait video the viewport shrinks to keep the frame's ratio and is centred. A
        // 1920×1080 view with 1080×1920 video gives vpW = 1080·1080/1920 = 607 after integer
        // truncation, at x = (1920−607)/2 = 656. Otherwise the frame is stretched over the whole
        // view.
        if (this.videoHeight > this.videoWidth) {
            vpW = this.viewHeight * this.videoWidth / this.videoHeight;
            GLES20.glViewport((this.viewWidth - vpW) / 2, 0, vpW, this.viewHeight);
        } else {
            GLES20.glViewport(0, 0, this.viewWidth, this.viewHeight);
        }

        this.screenQuad.position(0);
        GLES20.glVertexAttribPointer(this.positionHandle, 3, GLES20.GL_FLOAT, false, 20, this.screenQuad);
        checkGlError("glVertexAttribPointer maPosition");
        GLES20.glEnableVertexAttribArray(this.positionHandle);
        checkGlError("glEnableVertexAttribArray maPositionHandle");
        this.screenQuad.position(3);
        GLES20.glVertexAttribPointer(this.textureCoordHandle, 3, GLES20.GL_FLOAT, false, 20, this.screenQuad);
        checkGlError("glVertexAttribPointer maTextureHandle");
        GLES20.glEnableVertexAttribArray(this.textureCoordHandle);
        checkGlError("glEnableVertexAttribArray maTextureHandle");
        Matrix.setIdentityM(this.mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(this.mvpMatrixHandle, 1, false, this.mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(this.stMatrixHandle, 1, false, this.stMatrix, 0);
        int mode = GLES20.GL_TRIANGLE_STRIP;
        int first = 0;
        int count = 4;
        GLES20.glDrawArrays(mode, first, count);
        checkGlError("glDrawArrays");
        GLES20.glFinish();
    }

    /**
     * Draws quadUpperHalf (v 0.5 to 1) into the half-width viewport at offsetX with the viewport
     * aspect and no head rotation.
     */
    private void drawUpperHalfFixed(int offsetX) {
        int offsetx = this.viewWidth;
        int offsety = this.viewHeight;
        int windowSize = this.viewHeight;
        GLES20.glViewport(offsetX, 0, this.viewWidth / 2, windowSize);
        GLES20.glUseProgram(this.program);
        checkGlError("glUseProgram");
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(textureTarget, this.textureId);
        this.quadUpperHalf.position(0);
        GLES20.glVertexAttribPointer(this.positionHandle, 3, GLES20.GL_FLOAT, false, 20, this.quadUpperHalf);
        checkGlError("glVertexAttribPointer maPosition");
        GLES20.glEnableVertexAttribArray(this.positionHandle);
        checkGlError("glEnableVertexAttribArray maPositionHandle");
        this.quadUpperHalf.position(3);
        GLES20.glVertexAttribPointer(this.textureCoordHandle, 3, GLES20.GL_FLOAT, false, 20, this.quadUpperHalf);
        checkGlError("glVertexAttribPointer maTextureHandle");
        GLES20.glEnableVertexAttribArray(this.textureCoordHandle);
        checkGlError("glEnableVertexAttribArray maTextureHandle");
        float fov = 90.0F;
        float near = 0.01F;
        float far = 100.0F;
        // Unlike drawLeftHalfFixed, this uses the viewport's own aspect, half the view width over
        // its height.
        float aspectRatio = (float)this.viewWidth / 2.0F / (float)windowSize;
        Matrix.setIdentityM(this.mvpMatrix, 0);
        Matrix.setIdentityM(this.viewMatrix, 0);
        Matrix.setIdentityM(this.projectionMatrix, 0);
        Matrix.perspectiveM(this.projectionMatrix, 0, fov, aspectRatio, near, far);
        Matrix.rotateM(this.viewMatrix, 0, 0.0F, 1.0F, 0.0F, 0.0F);
        Matrix.rotateM(this.viewMatrix, 0, 0.0F, 0.0F, 1.0F, 0.0F);
        Matrix.rotateM(this.projectionMatrix, 0, 0.0F, 0.0F, 0.0F, 1.0F);
        Matrix.multiplyMM(this.mvpMatrix, 0, this.projectionMatrix, 0, this.viewMatrix, 0);
        GLES20.glUniformMatrix4fv(this.mvpMatrixHandle, 1, false, this.mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(this.stMatrixHandle, 1, false, this.stMatrix, 0);
        int mode = GLES20.GL_TRIANGLE_STRIP;
        int first = 0;
        int count = 4;
        GLES20.glDrawArrays(mode, first, count);
        checkGlError("glDrawArrays");
        GLES20.glFinish();
    }

    /**
     * Draws the sphere once per eye: left half of the view with leftTexCoords, right half with
     * rightTexCoords.
     */
    private void drawSphereStereo(FloatBuffer leftTexCoords, FloatBuffer rightTexCoords) {
        GLES20.glUseProgram(this.program);
        checkGlError("glUseProgram");
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(textureTarget, this.textureId);
        // The hemisphere positions serve both eyes. Stride 12 bytes is three floats per vertex.
        this.topHemisphereVertices.position(0);
        GLES20.glVertexAttribPointer(this.positionHandle, 3, GLES20.GL_FLOAT, false, 12, this.topHemisphereVertices);
        checkGlError("glVertexAttribPointer maPosition");
        GLES20.glEnableVertexAttribArray(this.positionHandle);
        checkGlError("glEnableVertexAttribArray maPositionHandle");
        leftTexCoords.position(0);
        // Sphere texture coordinates are packed as two floats, stride 8.
        GLES20.glVertexAttribPointer(this.textureCoordHandle, 2, GLES20.GL_FLOAT, false, 8, leftTexCoords);
        checkGlError("glVertexAttribPointer maTextureHandle");
        GLES20.glEnableVertexAttribArray(this.textureCoordHandle);
        checkGlError("glEnableVertexAttribArray maTextureHandle");
        float fov = 90.0F;
        float zNear = 0.01F;
        // Far 10 is well beyond the radius-1 mesh around the eye at the origin.
        float far = 10.0F;
        float aspectRatio = (float)this.viewWidth / 2.0F / (float)this.viewHeight;
        // Left eye: x 0 to viewWidth / 2.
        GLES20.glViewport(0, 0, this.viewWidth / 2, this.viewHeight);
        Matrix.setIdentityM(this.mvpMatrix, 0);
        Matrix.setIdentityM(this.projectionMatrix, 0);
        Matrix.setIdentityM(this.viewMatrix, 0);
        Matrix.perspectiveM(this.projectionMatrix, 0, fov, aspectRatio, zNear, far);
        Matrix.rotateM(this.viewMatrix, 0, -this.pitch, 1.0F, 0.0F, 0.0F);
        Matrix.rotateM(this.viewMatrix, 0, -this.yaw, 0.0F, 1.0F, 0.0F);
        Matrix.rotateM(this.projectionMatrix, 0, -this.roll, 0.0F, 0.0F, 1.0F);
        Matrix.multiplyMM(this.mvpMatrix, 0, this.projectionMatrix, 0, this.viewMatrix, 0);
        GLES20.glUniformMatrix4fv(this.mvpMatrixHandle, 1, false, this.mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(this.stMatrixHandle, 1, false, this.stMatrix, 0);
        int mode = GLES20.GL_TRIANGLE_STRIP;
        int first = 0;
        // vertexCount is 5256 after either hemisphere builder has run, matching
        // topHemisphereVertices.
        int count = this.vertexCount;
        GLES20.glDrawArrays(mode, first, count);
        checkGlError("glDrawArrays");
        // Only the texture pointer changes for the right eye; the position pointer set above stays
        // bound.
        rightTexCoords.position(0);
        GLES20.glVertexAttribPointer(this.textureCoordHandle, 2, GLES20.GL_FLOAT, false, 8, rightTexCoords);
        checkGlError("glVertexAttribPointer maTextureHandle");
        GLES20.glEnableVertexAttribArray(this.textureCoordHandle);
        checkGlError("glEnableVertexAttribArray maTextureHandle");
        // Right eye: the second half of the width.
        GLES20.glViewport(this.viewWidth / 2, 0, this.viewWidth / 2, this.viewHeight);
        Matrix.setIdentityM(this.mvpMatrix, 0);
        Matrix.setIdentityM(this.projectionMatrix2, 0);
        Matrix.setIdentityM(this.viewMatrix, 0);
        // Same field of view, aspect and planes as the left eye, and the same head angles with no
        // eye offset. The two eyes differ only in which texture coordinates they sample.
        Matrix.perspectiveM(this.projectionMatrix2, 0, 90.0F, aspectRatio, 0.01F, 10.0F);
        Matrix.rotateM(this.viewMatrix, 0, -this.pitch, 1.0F, 0.0F, 0.0F);
        Matrix.rotateM(this.viewMatrix, 0, -this.yaw, 0.0F, 1.0F, 0.0F);
        Matrix.rotateM(this.projectionMatrix2, 0, -this.roll, 0.0F, 0.0F, 1.0F);
        Matrix.multiplyMM(this.mvpMatrix, 0, this.projectionMatrix2, 0, this.viewMatrix, 0);
        GLES20.glUniformMatrix4fv(this.mvpMatrixHandle, 1, false, this.mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(this.stMatrixHandle, 1, false, this.stMatrix, 0);
        GLES20.glDrawArrays(mode, first, count);
        checkGlError("glDrawArrays");
        GLES20.glFinish();
    }

    /**
     * Same as drawFullQuadTurned but with all angles 0, so the full-frame quad stays fixed in front
     * of the eye.
     */
    private void drawFullQuadFixed(int offsetX) {
        int offsetx = this.viewWidth;
        int offsety = this.viewHeight;
        int windowSize = this.viewHeight;
        GLES20.glViewport(offsetX, 0, this.viewWidth / 2, windowSize);
        GLES20.glUseProgram(this.program);
        checkGlError("glUseProgram");
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(textureTarget, this.textureId);
        this.quadFull.position(0);
        GLES20.glVertexAttribPointer(this.positionHandle, 3, GLES20.GL_FLOAT, false, 20, this.quadFull);
        checkGlError("glVertexAttribPointer maPosition");
        GLES20.glEnableVertexAttribArray(this.positionHandle);
        checkGlError("glEnableVertexAttribArray maPositionHandle");
        this.quadFull.position(3);
        GLES20.glVertexAttribPointer(this.textureCoordHandle, 3, GLES20.GL_FLOAT, false, 20, this.quadFull);
        checkGlError("glVertexAttribPointer maTextureHandle");
        GLES20.glEnableVertexAttribArray(this.textureCoordHandle);
        checkGlError("glEnableVertexAttribArray maTextureHandle");
        float fov = 90.0F;
        float zNear = 0.01F;
        float aspectRatio = (float)this.viewWidth / 2.0F / (float)windowSize;
        Matrix.setIdentityM(this.mvpMatrix, 0);
        Matrix.setIdentityM(this.viewMatrix, 0);
        Matrix.setIdentityM(this.projectionMatrix, 0);
        Matrix.perspectiveM(this.projectionMatrix, 0, fov, aspectRatio, zNear, 100.0F);
        Matrix.rotateM(this.viewMatrix, 0, 0.0F, 1.0F, 0.0F, 0.0F);
        Matrix.rotateM(this.viewMatrix, 0, 0.0F, 0.0F, 1.0F, 0.0F);
        Matrix.rotateM(this.projectionMatrix, 0, 0.0F, 0.0F, 0.0F, 1.0F);
        Matrix.multiplyMM(this.mvpMatrix, 0, this.projectionMatrix, 0, this.viewMatrix, 0);
        GLES20.glUniformMatrix4fv(this.mvpMatrixHandle, 1, false, this.mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(this.stMatrixHandle, 1, false, this.stMatrix, 0);
        int mode = GLES20.GL_TRIANGLE_STRIP;
        int first = 0;
        int count = 4;
        GLES20.glDrawArrays(mode, first, count);
        checkGlError("glDrawArrays");
        GLES20.glFinish();
    }

    // Builds the look-at view from the saved orientation and the frustum projection.
    private void updateCamera() {
        double radPitch = Math.toRadians((double)this.savedPitch);
        double radYaw = Math.toRadians((double)this.savedYaw);
        // Target point for setLookAtM, with the eye at the origin. At pitch 0, yaw 0 it is (0, 0,
        // -4); at yaw 90 it is (-4, 0, 0).
        this.centerX = (float)(0.0D - 4.0D * Math.cos(radPitch) * Math.sin(radYaw));
        this.centerY = (float)(0.0D + 4.0D * Math.sin(radPitch));
        this.centerZ = (float)(0.0D - Math.cos(radPitch) * 4.0D * Math.cos(radYaw));
        // The yaw rotation is applied only to the up vector. The target already includes yaw
        // through its sin and cos terms.
        Matrix.setRotateM(this.rotationMatrix, 0, this.savedYaw, 0.0F, 1.0F, 0.0F);
        // Up vector before yaw. At roll 0 and pitch 0 it is (0, 1, 0), at roll 90 it becomes (-1,
        // 0, 0), and at pitch 90 with roll 0 it becomes (0, 0, 1). w is 1 and is not passed on.
        this.upVector[0] = (float)Math.sin(Math.toRadians((double)(-this.savedRoll)));
        this.upVector[1] = (float)(Math.cos(Math.toRadians((double)(-this.savedRoll))) * Math.cos(Math.toRadians((double)this.savedPitch)));
        this.upVector[2] = (float)(Math.cos(Math.toRadians((double)(-this.savedRoll))) * Math.sin(Math.toRadians((double)this.savedPitch)));
        this.upVector[3] = 1.0F;
        Matrix.multiplyMV(this.rotatedUpVector, 0, this.rotationMatrix, 0, this.upVector, 0);
        // setLookAtM and frustumM below each write all sixteen elements, so nothing an earlier
        // draw left in viewMatrix or projectionMatrix carries into the result.
        Matrix.setLookAtM(this.viewMatrix, 0, this.eyeX, this.eyeY, this.eyeZ, this.centerX, this.centerY, this.centerZ, this.rotatedUpVector[0], this.rotatedUpVector[1], this.rotatedUpVector[2]);
        int width = this.viewWidth;
        int height = this.viewHeight;
        // The extents are given at the near plane. With near 1 and top 0.7, the vertical
        // half-angle is atan 0.7 ≈ 35°, about a 70° field of view, and far 50 keeps the radius-4
        // sphere inside.
        Matrix.frustumM(this.projectionMatrix, 0, -this.left, this.right, -this.bottom, this.top, this.near, this.far);
    }

    /**
     * Builds a sphere of radius 4 as one triangle strip, with texture coordinates covering the
     * whole texture.
     */
    public final void buildSphereMesh() {
        this.sphereRadius = 4.0D;
        ArrayList<Float> vertices = new ArrayList();
        ArrayList<Float> texCoords = new ArrayList();

        float[] vertexArray;
        double theta1;
        double v1;
        double theta2;
        // 36 stacks of π/36 (5°) each, with polar angle 0 at the +Y pole and π at the -Y pole.
        for(int stack = 0; stack < 36; ++stack) {
            theta1 = (double)stack * PI / 36.0D;
            theta2 = (double)(stack + 1) * PI / 36.0D;
            v1 = (double)stack / 36.0D;
            double v2 = (double)(stack + 1) / 36.0D;

            // Slices run 0 to 72 inclusive, so the seam column appears twice: at u 0 and again at
            // u 1 with the same position. The texture therefore ends at the seam instead of
            // wrapping back.
            for(int slice = 0; slice <= 72; ++slice) {
                double u1 = (double)slice / 72.0D;
                double u2 = (double)slice / 72.0D * 2.0D * PI;
                // Worked example for stack 0, slice 18: u2 = π/2, so the first vertex is (0, 4, 0)
                // and the second is about (0, 3.985, 0.349), with texture coordinates (0.25, 1)
                // and (0.25, 0.972).
                double x1 = this.sphereRadius * Math.sin(theta1) * Math.cos(u2);
                double x2 = this.sphereRadius * Math.sin(theta2) * Math.cos(u2);
                double y1 = this.sphereRadius * Math.cos(theta1);
                double y2 = this.sphereRadius * Math.cos(theta2);
                double z1 = this.sphereRadius * Math.sin(theta1) * Math.sin(u2);
                double z2 = this.sphereRadius * Math.sin(theta2) * Math.sin(u2);
                // Each slice emits the upper-ring vertex and then the lower-ring one, so
                // consecutive pairs form the triangle strip. v is 1 at the +Y pole and falls to 0
                // at the -Y pole.
                texCoords.add((float)u1);
                texCoords.add((float)(1.0D - v1));
                vertices.add((float)x1);
                vertices.add((float)y1);
                vertices.add((float)z1);
                texCoords.add((float)u1);
                texCoords.add((float)(1.0D - v2));
                vertices.add((float)x2);
                vertices.add((float)y2);
                vertices.add((float)z2);
            }
        }

        vertexArray = new float[vertices.size()];
        // Three floats per vertex, so 15768 floats give 5256 vertices, the count drawn from this
        // mesh.
        this.vertexCount = vertices.size() / 3;

        int idx;
        for(idx = 0; idx < vertices.size(); ++idx) {
            vertexArray[idx] = vertices.get(idx);
        }

        // The positions are copied into a direct native-order buffer of 63072 bytes, rewound for
        // GL.
        this.sphereVertices = ByteBuffer.allocateDirect(vertexArray.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.sphereVertices.put(vertexArray).position(0);
        vertexArray = new float[texCoords.size()];

        for(idx = 0; idx < texCoords.size(); ++idx) {
            vertexArray[idx] = texCoords.get(idx);
        }

        // The texture coordinates take 10512 floats, 42048 bytes.
        this.sphereTexCoords = ByteBuffer.allocateDirect(vertexArray.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.sphereTexCoords.put(vertexArray).position(0);
    }

    public final void initTexture(int texId) {
        int program = 0;
        // Any failure along this chain leaves program at 0.
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, this.vertexShaderSource);
        if (vertexShader != 0) {
            int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, this.fragmentShaderSource);
            if (fragmentShader != 0) {
                int createdProgram = GLES20.glCreateProgram();
                if (createdProgram != 0) {
                    GLES20.glAttachShader(createdProgram, vertexShader);
                    checkGlError("glAttachShader");
                    GLES20.glAttachShader(createdProgram, fragmentShader);
                    checkGlError("glAttachShader");
                    GLES20.glLinkProgram(createdProgram);
                    int[] linkStatus = new int[]{0};
                    GLES20.glGetProgramiv(createdProgram, GLES20.GL_LINK_STATUS, linkStatus, 0);
                    if (linkStatus[0] != GLES20.GL_TRUE) {
                        Log.e(TAG, "Could not link program: ");
                        Log.e(TAG, GLES20.glGetProgramInfoLog(createdProgram));
                        GLES20.glDeleteProgram(createdProgram);
                    } else {
                        program = createdProgram;
                    }
                }
            }
        }

        // The handle is stored even when it is 0. The location lookups and texture setup below
        // then do not run.
        this.program = program;
        if (this.program != 0) {
            // glGetAttribLocation returns -1 when the name is not an active attribute. Each
            // missing name throws instead of leaving a handle the draws would pass to GL.
            this.positionHandle = GLES20.glGetAttribLocation(this.program, "aPosition");
            checkGlError("glGetAttribLocation aPosition");
            if (this.positionHandle == -1) {
                throw new RuntimeException("Could not get attrib location for aPosition");
            }

            this.textureCoordHandle = GLES20.glGetAttribLocation(this.program, "aTextureCoord");
            checkGlError("glGetAttribLocation aTextureCoord");
            if (this.textureCoordHandle == -1) {
                throw new RuntimeException("Could not get attrib location for aTextureCoord");
            }

            this.mvpMatrixHandle = GLES20.glGetUniformLocation(this.program, "uMVPMatrix");
            checkGlError("glGetUniformLocation uMVPMatrix");
            if (this.mvpMatrixHandle == -1) {
                throw new RuntimeException("Could not get attrib location for uMVPMatrix");
            }

            this.stMatrixHandle = GLES20.glGetUniformLocation(this.program, "uSTMatrix");
            checkGlError("glGetUniformLocation uSTMatrix");
            if (this.stMatrixHandle == -1) {
                throw new RuntimeException("Could not get attrib location for uSTMatrix");
            }

            // The id is stored and then bound, because the parameter calls below apply to whatever
            // texture is bound to textureTarget.
            this.textureId = texId;
            GLES20.glBindTexture(textureTarget, this.textureId);
            checkGlError("glBindTexture mTextureID");
            // CLAMP_TO_EDGE is the only wrap mode external textures take. These apply to texId
            // while it is bound to textureTarget.
            GLES20.glTexParameterf(textureTarget, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(textureTarget, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(textureTarget, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(textureTarget, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
    }

    /**
     * Stores the size in the plain fields read by buildQuads and drawFullScreen, then hands this
     * renderer to a VideoSizeRunnable on a newly started thread.
     */
    public final void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        (new Thread(new VideoSizeRunnable(this))).start();
    }

    /**
     * displayMode 1 splits the view into two half-width viewports and displayMode 0 uses one full
     * viewport. Under displayMode 1, projection picks the full frame (0), left/right halves (1) or
     * top/bottom halves (2); mode 1 draws a sphere, mode 0 a quad turned by the head angles, and
     * mode 2 a quad at fixed angles. Under displayMode 0 projection is ignored, and modes 0 and 2
     * both draw the screen quad.
     * Other values draw nothing.
     */
    public final void drawFrame(int mode, int projection, int displayMode) {
        // The angles are saved before the ready check, so updateCamera always reads the values
        // from the start of this frame.
        this.savedPitch = this.pitch;
        this.savedYaw = this.yaw;
        this.savedRoll = this.roll;
        if (this.ready) {
            if (displayMode == 1) {
                if (projection == 2) {
                    if (mode == 1) {
                        // Only the top vertex buffer is checked, because both hemisphere builders
                        // always run together here. The bottom builder runs last and leaves
                        // vertexCount at 5256.
                        if (this.topHemisphereVertices == null) {
                            int videoWidth = this.videoWidth;
                            int videoHeight = this.videoHeight;
                            this.buildTopHemisphere();
                            videoWidth = this.videoWidth;
                            videoHeight = this.videoHeight;
                            this.buildBottomHemisphere();
                        }

                        // Left eye samples v 1 to 0.5 and right eye v 0.5 to 0, each spread over
                        // the whole sphere.
                        this.drawSphereStereo(this.topHemisphereTexCoords, this.bottomHemisphereTexCoords);
                    } else if (mode == 0) {
                        int offsetx = this.viewWidth;
                        int offsety = this.viewHeight;
                        int windowSize = this.viewHeight;
                        // Left eye samples quadUpperHalf (v 0.5 to 1) and right eye quadLowerHalf (v 0 to
                        // 0.5), both turned by the head angles with the half-view aspect.
                        GLES20.glViewport(0, 0, this.viewWidth / 2, windowSize);
                        GLES20.glUseProgram(this.program);
                        checkGlError("glUseProgram");
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                        GLES20.glBindTexture(textureTarget, this.textureId);
                        this.quadUpperHalf.position(0);
                        GLES20.glVertexAttribPointer(this.positionHandle, 3, GLES20.GL_FLOAT, false, 20, this.quadUpperHalf);
                        checkGlError("glVertexAttribPointer maPosition");
                        GLES20.glEnableVertexAttribArray(this.positionHandle);
                        checkGlError("glEnableVertexAttribArray maPositionHandle");
                        this.quadUpperHalf.position(3);
                        GLES20.glVertexAttribPointer(this.textureCoordHandle, 3, GLES20.GL_FLOAT, false, 20, this.quadUpperHalf);
                        checkGlError("glVertexAttribPointer maTextureHandle");
                        GLES20.glEnableVertexAttribArray(this.textureCoordHandle);
                        checkGlError("glEnableVertexAttribArray maTextureHandle");
                        // Half-view aspect, the same for both eyes.
                        float aspectRatio = (float)this.viewWidth / 2.0F / (float)windowSize;
                        Matrix.setIdentityM(this.mvpMatrix, 0);
                        Matrix.setIdentityM(this.viewMatrix, 0);
                        Matrix.setIdentityM(this.projectionMatrix, 0);
                        Matrix.perspectiveM(this.projectionMatrix, 0, 90.0F, aspectRatio, 0.01F, 100.0F);
                        float pitch = this.pitch;
                        float yaw = this.yaw;
                        float roll = this.roll;
                        Matrix.rotateM(this.viewMatrix, 0, -pitch, 1.0F, 0.0F, 0.0F);
                        Matrix.rotateM(this.viewMatrix, 0, -yaw, 0.0F, 1.0F, 0.0F);
                        Matrix.rotateM(this.projectionMatrix, 0, -roll, 0.0F, 0.0F, 1.0F);
                        Matrix.multiplyMM(this.mvpMatrix, 0, this.projectionMatrix, 0, this.viewMatrix, 0);
                        GLES20.glUniformMatrix4fv(this.mvpMatrixHandle, 1, false, this.mvpMatrix, 0);
                        GLES20.glUniformMatrix4fv(this.stMatrixHandle, 1, false, this.stMatrix, 0);
                        int drawMode = GLES20.GL_TRIANGLE_STRIP;
                        int first = 0;
                        int count = 4;
                        GLES20.glDrawArrays(drawMode, first, count);
                        checkGlError("glDrawArrays");
                        GLES20.glFinish();
                        // Second eye: the viewport starts at half the view width, and the program,
                        // texture and pointers are set up again for quadLowerHalf.
                        offsetx = this.viewWidth / 2;
                        offsety = this.viewWidth;
                        int panelHeight = this.viewHeight;
                        windowSize = this.viewHeight;
                        GLES20.glViewport(offsetx, 0, this.viewWidth / 2, windowSize);
                        GLES20.glUseProgram(this.program);
                        checkGlError("glUseProgram");
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                        GLES20.glBindTexture(textureTarget, this.textureId);
                        this.quadLowerHalf.position(0);
                        GLES20.glVertexAttribPointer(this.positionHandle, 3, GLES20.GL_FLOAT, false, 20, this.quadLowerHalf);
                        checkGlError("glVertexAttribPointer maPosition");
                        GLES20.glEnableVertexAttribArray(this.positionHandle);
                        checkGlError("glEnableVertexAttribArray maPositionHandle");
                        this.quadLowerHalf.position(3);
                        GLES20.glVertexAttribPointer(this.textureCoordHandle, 3, GLES20.GL_FLOAT, false, 20, this.quadLowerHalf);
                        checkGlError("glVertexAttribPointer maTextureHandle");
                        GLES20.glEnableVertexAttribArray(this.textureCoordHandle);
                        checkGlError("glEnableVertexAttribArray maTextureHandle");
                        aspectRatio = (float)this.viewWidth / 2.0F / (float)windowSize;
                        Matrix.setIdentityM(this.mvpMatrix, 0);
                        Matrix.setIdentityM(this.viewMatrix, 0);
                        Matrix.setIdentityM(this.projectionMatrix, 0);
                        Matrix.perspectiveM(this.projectionMatrix, 0, 90.0F, aspectRatio, 0.01F, 100.0F);
                        pitch = this.pitch;
                        yaw = this.yaw;
                        roll = this.roll;
                        Matrix.rotateM(this.viewMatrix, 0, -pitch, 1.0F, 0.0F, 0.0F);
                        Matrix.rotateM(this.viewMatrix, 0, -yaw, 0.0F, 1.0F, 0.0F);
                        Matrix.rotateM(this.projectionMatrix, 0, -roll, 0.0F, 0.0F, 1.0F);
                        Matrix.multiplyMM(this.mvpMatrix, 0, this.projectionMatrix, 0, this.viewMatrix, 0);
                        GLES20.glUniformMatrix4fv(this.mvpMatrixHandle, 1, false, this.mvpMatrix, 0);
                        GLES20.glUniformMatrix4fv(this.stMatrixHandle, 1, false, this.stMatrix, 0);
                        GLES20.glDrawArrays(drawMode, first, count);
                        checkGlError("glDrawArrays");
                        GLES20.glFinish();
                    } else if (mode == 2) {
                        // Both eyes draw quadUpperHalf, so each shows the same v 0.5 to 1 half at
                        // fixed angles.
                        this.drawUpperHalfFixed(0);
                        // The second eye's viewport starts at half the view width.
                        this.drawUpperHalfFixed(this.viewWidth / 2);
                    }
                } else if (projection == 1) {
                    if (mode == 1) {
                        if (this.topHemisphereVertices == null) {
                            int videoWidth = this.videoWidth;
                            int videoHeight = this.videoHeight;
                            this.buildTopHemisphere();
                            videoWidth = this.videoWidth;
                            videoHeight = this.videoHeight;
                            this.buildBottomHemisphere();
                        }

                        // Side by side: each eye takes its half of the width over the full height.
                        if (this.leftHalfTexCoords == null) {
                            // The two calls give u 0 to 0.5 and u 0.5 to 1. They read
                            // topHemisphereTexCoords, so they have to follow the hemisphere build
                            // above, and they run only once.
                            this.leftHalfTexCoords = this.halfWidthTexCoords(0.0F);
                            this.rightHalfTexCoords = this.halfWidthTexCoords(0.5F);
                        }
                        this.drawSphereStereo(this.leftHalfTexCoords, this.rightHalfTexCoords);
                    } else if (mode == 0) {
                        int offsetx = this.viewWidth;
                        int offsety = this.viewHeight;
                        int windowSize = this.viewHeight;
                        GLES20.glViewport(0, 0, this.viewWidth / 2, windowSize);
                        GLES20.glUseProgram(this.program);
                        checkGlError("glUseProgram");
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                        GLES20.glBindTexture(textureTarget, this.textureId);
                        // Left eye samples quadLeftHalf (u 0 to 0.5) and right eye quadRightHalf (u 0.5
                        // to 1).
                        this.quadLeftHalf.position(0);
                        GLES20.glVertexAttribPointer(this.positionHandle, 3, GLES20.GL_FLOAT, false, 20, this.quadLeftHalf);
                        checkGlError("glVertexAttribPointer maPosition");
                        GLES20.glEnableVertexAttribArray(this.positionHandle);
                        checkGlError("glEnableVertexAttribArray maPositionHandle");
                        this.quadLeftHalf.position(3);
                        GLES20.glVertexAttribPointer(this.textureCoordHandle, 3, GLES20.GL_FLOAT, false, 20, this.quadLeftHalf);
                        checkGlError("glVertexAttribPointer maTextureHandle");
                        GLES20.glEnableVertexAttribArray(this.textureCoordHandle);
                        checkGlError("glEnableVertexAttribArray maTextureHandle");
                        Matrix.setIdentityM(this.mvpMatrix, 0);
                        Matrix.setIdentityM(this.viewMatrix, 0);
                        Matrix.setIdentityM(this.projectionMatrix, 0);
                        // Fixed aspect 1 here, whereas the top/bottom quad path uses the half-view
                        // aspect.
                        Matrix.perspectiveM(this.projectionMatrix, 0, 90.0F, 1.0F, 0.01F, 100.0F);
                        float pitch = this.pitch;
                        float yaw = this.yaw;
                        float roll = this.roll;
                        Matrix.rotateM(this.viewMatrix, 0, -pitch, 1.0F, 0.0F, 0.0F);
                        Matrix.rotateM(this.viewMatrix, 0, -yaw, 0.0F, 1.0F, 0.0F);
                        Matrix.rotateM(this.projectionMatrix, 0, -roll, 0.0F, 0.0F, 1.0F);
                        Matrix.multiplyMM(this.mvpMatrix, 0, this.projectionMatrix, 0, this.viewMatrix, 0);
                        GLES20.glUniformMatrix4fv(this.mvpMatrixHandle, 1, false, this.mvpMatrix, 0);
                        GLES20.glUniformMatrix4fv(this.stMatrixHandle, 1, false, this.stMatrix, 0);
                        int drawMode = GLES20.GL_TRIANGLE_STRIP;
                        int first = 0;
                        int count = 4;
                        GLES20.glDrawArrays(drawMode, first, count);
                        checkGlError("glDrawArrays");
                        GLES20.glFinish();
                        // Second eye: the viewport starts at half the view width and the pointers
                        // switch to quadRightHalf.
                        offsetx = this.viewWidth / 2;
                        offsety = this.viewWidth;
                        int panelHeight = this.viewHeight;
                        windowSize = this.viewHeight;
                        GLES20.glViewport(offsetx, 0, this.viewWidth / 2, windowSize);
                        GLES20.glUseProgram(this.program);
                        checkGlError("glUseProgram");
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                        GLES20.glBindTexture(textureTarget, this.textureId);
                        this.quadRightHalf.position(0);
                        GLES20.glVertexAttribPointer(this.positionHandle, 3, GLES20.GL_FLOAT, false, 20, this.quadRightHalf);
                        checkGlError("glVertexAttribPointer maPosition");
                        GLES20.glEnableVertexAttribArray(this.positionHandle);
                        checkGlError("glEnableVertexAttribArray maPositionHandle");
                        this.quadRightHalf.position(3);
                        GLES20.glVertexAttribPointer(this.textureCoordHandle, 3, GLES20.GL_FLOAT, false, 20, this.quadRightHalf);
                        checkGlError("glVertexAttribPointer maTextureHandle");
                        GLES20.glEnableVertexAttribArray(this.textureCoordHandle);
                        checkGlError("glEnableVertexAttribArray maTextureHandle");
                        Matrix.setIdentityM(this.mvpMatrix, 0);
                        Matrix.setIdentityM(this.viewMatrix, 0);
                        Matrix.setIdentityM(this.projectionMatrix, 0);
                        Matrix.perspectiveM(this.projectionMatrix, 0, 90.0F, 1.0F, 0.01F, 100.0F);
                        pitch = this.pitch;
                        yaw = this.yaw;
                        roll = this.roll;
                        Matrix.rotateM(this.viewMatrix, 0, -pitch, 1.0F, 0.0F, 0.0F);
                        Matrix.rotateM(this.viewMatrix, 0, -yaw, 0.0F, 1.0F, 0.0F);
                        Matrix.rotateM(this.projectionMatrix, 0, -roll, 0.0F, 0.0F, 1.0F);
                        Matrix.multiplyMM(this.mvpMatrix, 0, this.projectionMatrix, 0, this.viewMatrix, 0);
                        GLES20.glUniformMatrix4fv(this.mvpMatrixHandle, 1, false, this.mvpMatrix, 0);
                        GLES20.glUniformMatrix4fv(this.stMatrixHandle, 1, false, this.stMatrix, 0);
                        GLES20.glDrawArrays(drawMode, first, count);
                        checkGlError("glDrawArrays");
                        GLES20.glFinish();
                    } else if (mode == 2) {
                        // Both eyes draw quadLeftHalf (u 0 to 0.5) at fixed angles.
                        this.drawLeftHalfFixed(0);
                        this.drawLeftHalfFixed(this.viewWidth / 2);
                    }
                } else if (projection == 0) {
                    if (mode == 1) {
                        // The mesh is built once on first use and kept.
                        if (this.sphereVertices == null) {
                            int videoWidth = this.videoWidth;
                            int videoHeight = this.videoHeight;
                            this.buildSphereMesh();
                        }

                        // With offset 0 the eyes land at x 0 and x viewWidth / 2.
                        this.viewportOffset = 0;
                        GLES20.glUseProgram(this.program);
                        checkGlError("glUseProgram");
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                        GLES20.glBindTexture(textureTarget, this.textureId);
                        this.sphereVertices.position(0);
                        // The full sphere mesh, stride 12 bytes for positions and 8 bytes for
                        // texture coordinates.
                        GLES20.glVertexAttribPointer(this.positionHandle, 3, GLES20.GL_FLOAT, false, 12, this.sphereVertices);
                        checkGlError("glVertexAttribPointer maPosition");
                        GLES20.glEnableVertexAttribArray(this.positionHandle);
                        checkGlError("glEnableVertexAttribArray maPositionHandle");
                        this.sphereTexCoords.position(0);
                        GLES20.glVertexAttribPointer(this.textureCoordHandle, 2, GLES20.GL_FLOAT, false, 8, this.sphereTexCoords);
                        checkGlError("glVertexAttribPointer maTextureHandle");
                        GLES20.glEnableVertexAttribArray(this.textureCoordHandle);
                        checkGlError("glEnableVertexAttribArray maTextureHandle");
                        Matrix.setIdentityM(this.mvpMatrix, 0);
                        // The integer half width is divided by the height: 1920×1080 gives 960 /
                        // 1080 × 0.7 ≈ 0.622 for left and right, and 0.7 for top and bottom.
                        this.right = (float)(this.viewWidth / 2) / (float)this.viewHeight * 0.7F;
                        this.left = this.right;
                        this.bottom = 0.7F;
                        this.top = 0.7F;
                        GLES20.glViewport(this.viewportOffset, 0, this.viewWidth / 2, this.viewHeight);
                        Matrix.setIdentityM(this.projectionMatrix, 0);
                        Matrix.setIdentityM(this.viewMatrix, 0);
                        // updateCamera fills viewMatrix and projectionMatrix from the saved angles
                        // and the extents just set.
                        this.updateCamera();
                        Matrix.multiplyMM(this.mvpMatrix, 0, this.projectionMatrix, 0, this.viewMatrix, 0);
                        GLES20.glUniformMatrix4fv(this.mvpMatrixHandle, 1, false, this.mvpMatrix, 0);
                        GLES20.glUniformMatrix4fv(this.stMatrixHandle, 1, false, this.stMatrix, 0);
                        int drawMode = GLES20.GL_TRIANGLE_STRIP;
                        int first = 0;
                        int count = this.vertexCount;
                        GLES20.glDrawArrays(drawMode, first, count);
                        checkGlError("glDrawArrays");
                        // Second eye at viewWidth / 2 − viewportOffset. The same MVP is uploaded
                        // again, so both eyes show the same view.
                        GLES20.glViewport(this.viewWidth / 2 - this.viewportOffset, 0, this.viewWidth / 2, this.viewHeight);
                        GLES20.glUniformMatrix4fv(this.mvpMatrixHandle, 1, false, this.mvpMatrix, 0);
                        GLES20.glUniformMatrix4fv(this.stMatrixHandle, 1, false, this.stMatrix, 0);
                        GLES20.glDrawArrays(drawMode, first, count);
                        checkGlError("glDrawArrays");
                        GLES20.glFinish();
                    } else if (mode == 0) {
                        this.drawFullQuadTurned(0);
                        this.drawFullQuadTurned(this.viewWidth / 2);
                    } else if (mode == 2) {
                        this.drawFullQuadFixed(0);
                        this.drawFullQuadFixed(this.viewWidth / 2);
                    }
                }
            } else if (displayMode == 0) {
                if (mode == 1) {
                    if (this.sphereVertices == null) {
                        int videoWidth = this.videoWidth;
                        int videoHeight = this.videoHeight;
                        this.buildSphereMesh();
                    }

                    this.viewportOffset = 0;
                    GLES20.glUseProgram(this.program);
                    checkGlError("glUseProgram");
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                    GLES20.glBindTexture(textureTarget, this.textureId);
                    this.sphereVertices.position(0);
                    GLES20.glVertexAttribPointer(this.positionHandle, 3, GLES20.GL_FLOAT, false, 12, this.sphereVertices);
                    checkGlError("glVertexAttribPointer maPosition");
                    GLES20.glEnableVertexAttribArray(this.positionHandle);
                    checkGlError("glEnableVertexAttribArray maPositionHandle");
                    this.sphereTexCoords.position(0);
                    GLES20.glVertexAttribPointer(this.textureCoordHandle, 2, GLES20.GL_FLOAT, false, 8, this.sphereTexCoords);
                    checkGlError("glVertexAttribPointer maTextureHandle");
                    GLES20.glEnableVertexAttribArray(this.textureCoordHandle);
                    checkGlError("glEnableVertexAttribArray maTextureHandle");
                    Matrix.setIdentityM(this.mvpMatrix, 0);
                    // Full-view aspect, for example 1920 / 1080 ≈ 1.778, giving left and right ≈
                    // 1.244 with top and bottom 0.7.
                    float aspectRatio = (float)this.viewWidth / (float)this.viewHeight;
                    // A single viewport covers the whole view, so this sphere path draws once.
                    GLES20.glViewport(0, 0, this.viewWidth, this.viewHeight);
                    Matrix.setIdentityM(this.projectionMatrix, 0);
                    Matrix.setIdentityM(this.viewMatrix, 0);
                    this.right = aspectRatio * 0.7F;
                    this.left = this.right;
                    this.bottom = 0.7F;
                    this.top = 0.7F;
                    this.updateCamera();
                    Matrix.multiplyMM(this.mvpMatrix, 0, this.projectionMatrix, 0, this.viewMatrix, 0);
                    GLES20.glUniformMatrix4fv(this.mvpMatrixHandle, 1, false, this.mvpMatrix, 0);
                    GLES20.glUniformMatrix4fv(this.stMatrixHandle, 1, false, this.stMatrix, 0);
                    int drawMode = GLES20.GL_TRIANGLE_STRIP;
                    int first = 0;
                    int count = this.vertexCount;
                    GLES20.glDrawArrays(drawMode, first, count);
                    checkGlError("glDrawArrays");
                    GLES20.glFinish();
                } else if (mode == 0) {
                    // In the single-viewport mode, quad modes 0 and 2 both draw the screen quad.
                    this.drawFullScreen();
                } else if (mode == 2) {
                    this.drawFullScreen();
                }
            }
        }

    }

    /**
     * Builds a radius-1 sphere strip with the same 36 × 73 layout and vertex order as
     * buildSphereMesh, but its v runs from 1 at the +Y pole to 0.5 at the -Y pole, so the whole
     * sphere maps onto the v 0.5 to 1 band of the texture. It sets vertexCount,
     * topHemisphereVertices and topHemisphereTexCoords.
     */
    public final void buildTopHemisphere() {
        // sphereRadius is shared with buildSphereMesh, which sets its own radius of 4.
        this.sphereRadius = 1.0D;
        ArrayList<Float> vertices = new ArrayList();
        ArrayList<Float> texCoords = new ArrayList();

        float[] vertexArray;
        double theta1;
        double v1;
        double theta2;
        for(int stack = 0; stack < 36; ++stack) {
            theta1 = (double)stack * PI / 36.0D;
            theta2 = (double)(stack + 1) * PI / 36.0D;
            // Halving stack/36 maps the 36 stacks onto half the v range: stack 18, the equator,
            // gives v1 0.25 and so texture v 0.75.
            v1 = (double)stack / 36.0D / 2.0D;
            double v2 = (double)(stack + 1) / 36.0D / 2.0D;

            for(int slice = 0; slice <= 72; ++slice) {
                double u1 = (double)slice / 72.0D;
                double u2 = (double)slice / 72.0D * 2.0D * PI;
                double x1 = this.sphereRadius * Math.sin(theta1) * Math.cos(u2);
                double x2 = this.sphereRadius * Math.sin(theta2) * Math.cos(u2);
                double y1 = this.sphereRadius * Math.cos(theta1);
                double y2 = this.sphereRadius * Math.cos(theta2);
                double z1 = this.sphereRadius * Math.sin(theta1) * Math.sin(u2);
                double z2 = this.sphereRadius * Math.sin(theta2) * Math.sin(u2);
                texCoords.add((float)u1);
                texCoords.add((float)(1.0D - v1));
                vertices.add((float)x1);
                vertices.add((float)y1);
                vertices.add((float)z1);
                texCoords.add((float)u1);
                texCoords.add((float)(1.0D - v2));
                vertices.add((float)x2);
                vertices.add((float)y2);
                vertices.add((float)z2);
            }
        }

        vertexArray = new float[vertices.size()];
        this.vertexCount = vertices.size() / 3;

        int idx;
        for(idx = 0; idx < vertices.size(); ++idx) {
            vertexArray[idx] = vertices.get(idx);
        }

        // Positions go into a direct native-order buffer, rewound for GL.
        this.topHemisphereVertices = ByteBuffer.allocateDirect(vertexArray.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.topHemisphereVertices.put(vertexArray).position(0);
        vertexArray = new float[texCoords.size()];

        for(idx = 0; idx < texCoords.size(); ++idx) {
            vertexArray[idx] = texCoords.get(idx);
        }

        this.topHemisphereTexCoords = ByteBuffer.allocateDirect(vertexArray.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.topHemisphereTexCoords.put(vertexArray).position(0);
    }

    /**
     * Texture coordinates for the hemisphere mesh covering the full height and the half of the
     * width that starts at uStart, taken from the top hemisphere's (its v 1 to 0.5 becomes 1 to 0).
     */
    private FloatBuffer halfWidthTexCoords(float uStart) {
        // The new buffer has the same float count as the source, two per vertex, so the loop runs
        // once per vertex.
        FloatBuffer coords = ByteBuffer.allocateDirect(this.topHemisphereTexCoords.capacity() * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        for (int idx = 0; idx < coords.capacity(); idx += 2) {
            // u is halved and shifted, so uStart 0.5 turns u 0 to 1 into 0.5 to 1.
            coords.put(uStart + this.topHemisphereTexCoords.get(idx) / 2.0F);
            // v' = 2v − 1 stretches the source's 0.5 to 1 over the full height: 1 stays 1, 0.75
            // becomes 0.5, 0.5 becomes 0. Absolute get(idx) leaves the source buffer's position
            // untouched.
            coords.put(this.topHemisphereTexCoords.get(idx + 1) * 2.0F - 1.0F);
        }
        // The relative puts leave the position at the end, so it is rewound before GL reads it.
        coords.position(0);
        return coords;
    }

    /**
     * Uses the same radius-1 strip layout as buildTopHemisphere but with v running from 0.5 at the
     * +Y pole to 0 at the -Y pole. It keeps only the texture coordinates and vertexCount;
     * drawSphereStereo pairs these coordinates with topHemisphereVertices, which has the same
     * vertex order and count.
     */
    public final void buildBottomHemisphere() {
        this.sphereRadius = 1.0D;
        ArrayList<Float> vertices = new ArrayList();
        ArrayList<Float> texCoords = new ArrayList();

        float[] vertexArray;
        double theta1;
        double v1;
        double theta2;
        for(int stack = 0; stack < 36; ++stack) {
            theta1 = (double)stack * PI / 36.0D;
            theta2 = (double)(stack + 1) * PI / 36.0D;
            // The 0.5 offset moves the mapping down: stack 0 gives texture v 0.5 and the last
            // ring, at v2 = 1, gives texture v 0.
            v1 = (double)stack / 36.0D / 2.0D + 0.5D;
            double v2 = (double)(stack + 1) / 36.0D / 2.0D + 0.5D;

            for(int slice = 0; slice <= 72; ++slice) {
                double u1 = (double)slice / 72.0D;
                double u2 = (double)slice / 72.0D * 2.0D * PI;
                double x1 = this.sphereRadius * Math.sin(theta1) * Math.cos(u2);
                double x2 = this.sphereRadius * Math.sin(theta2) * Math.cos(u2);
                double y1 = this.sphereRadius * Math.cos(theta1);
                double y2 = this.sphereRadius * Math.cos(theta2);
                double z1 = this.sphereRadius * Math.sin(theta1) * Math.sin(u2);
                double z2 = this.sphereRadius * Math.sin(theta2) * Math.sin(u2);
                texCoords.add((float)u1);
                texCoords.add((float)(1.0D - v1));
                vertices.add((float)x1);
                vertices.add((float)y1);
                vertices.add((float)z1);
                texCoords.add((float)u1);
                texCoords.add((float)(1.0D - v2));
                vertices.add((float)x2);
                vertices.add((float)y2);
                vertices.add((float)z2);
            }
        }

        vertexArray = new float[vertices.size()];
        // 15768 floats / 3 = 5256, the same count the top hemisphere sets.
        this.vertexCount = vertices.size() / 3;

        int idx;
        for(idx = 0; idx < vertices.size(); ++idx) {
            vertexArray[idx] = vertices.get(idx);
        }

        vertexArray = new float[texCoords.size()];

        for(idx = 0; idx < texCoords.size(); ++idx) {
            vertexArray[idx] = texCoords.get(idx);
        }

        // The coordinates go into a direct native-order buffer, rewound for GL.
        this.bottomHemisphereTexCoords = ByteBuffer.allocateDirect(vertexArray.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.bottomHemisphereTexCoords.put(vertexArray).position(0);
    }
}
