/*
 * Uploads values from a TextureData, each narrowed to a byte, as a one-pixel-high RGBA texture on
 * unit 3 named by values[0].
 */
package com.bririrex.app.ui.texture;

import android.opengl.GLES20;

import java.nio.ByteBuffer;

class TextureUploader implements Runnable {

	TextureUploader(TextureData data) {
		this.data = data;
	}

	@Override
	public void run() {
		//upload the data to a texture
		GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, data.values[0]);
		// 19*19*3 RGBA pixels at 4 bytes each need 19*19*12 bytes; a shorter array uploads
		// nothing.
		if(data.values.length >= 19*19*12) {
			byte[] bytes = new byte[19*19*12];
			for(int i=0;i<bytes.length;i++) {
				bytes[i] = (byte) data.values[i];
			}
			GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D,0,GLES20.GL_RGBA,19*19*3,
					1, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(bytes));
		}
	}

	final TextureData data;

}
