package com.bradano.gl;

import android.content.res.Resources;
import android.opengl.GLES20;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Shader helper functions.
 */
public final class ShaderUtil {

    /**
     * Compiles shader source code into an OpenGL ES shader.
     * @param type The type of shader we will be creating.
     * @param shaderCode The source code of the shader.
     * @return The shader handle, or 0 if compilation failed.
     */
    public static int compileShader(int type, String shaderCode) {
        // A handle of 0 means creation failed, and it is returned unchanged without compiling.
        final int shaderId = GLES20.glCreateShader(type);
        if (shaderId != 0) {
            GLES20.glShaderSource(shaderId, shaderCode);
            GLES20.glCompileShader(shaderId);

            int[] compileStatus = new int[1];
            GLES20.glGetShaderiv(shaderId, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
            if (compileStatus[0] == 0) {
                Log.e("ES20_ERROR", "Could not compile shader " + type + ":");

                Log.e("ES20_ERROR", GLES20.glGetShaderInfoLog(shaderId));
                // The failed shader is deleted so the handle is not kept, and callers get 0 as
                // with a creation failure.
                GLES20.glDeleteShader(shaderId);
                return 0;
            }
        }
        return shaderId;
    }

    /**
     * Reads an asset file as UTF-8 text with line endings normalized to "\n".
     * Returns null if the file cannot be read.
     */
    public static String readAsset(final String filename, final Resources assets) {
        String fileStr = null;
        try {
            final InputStream inputStream = assets.getAssets().open(filename);
            final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            // The asset is copied one byte at a time into memory before decoding.
            int data = inputStream.read();
            while (data != -1) {
                buffer.write(data);
                data = inputStream.read();
            }
            final byte[] fileBytes = buffer.toByteArray();
            buffer.close();
            inputStream.close();

            fileStr = new String(fileBytes, "UTF-8");
            // The pattern is a regular expression that matches only CRLF pairs, so a lone CR stays
            // in the text.
            fileStr = fileStr.replaceAll("\\r\\n", "\n");
        } catch (Exception ex) {
            // Any failure, including a missing asset, is printed and leads to a null return.
            ex.printStackTrace();
        }

        return fileStr;
    }

    /**
     * <p>
     * Checks to see if a GLES error has been raised.
     * </p>
     * <p>
     * In the event of an error, the OpenGL error will be logged along with the
     * specified message and a runtime exception describing the error is thrown.
     * </p>
     *
     * @param label Label to report in case of error.
     */
    public static void checkGlError(final String label) {
        // glGetError returns and clears one error flag per call, so any other pending flags remain
        // for the next check.
        int error = GLES20.glGetError();
        int lastError = GLES20.GL_NO_ERROR;

        if (error != 0) {
            Log.e("ES20_ERROR", label + ": glError " + error);
            lastError = error;
        }

        if (lastError != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(label + ": glError " + lastError);
        }
    }
}
