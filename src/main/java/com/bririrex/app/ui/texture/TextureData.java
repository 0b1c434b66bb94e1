package com.bririrex.app.ui.texture;

/**
 * What TextureUploader uploads: the texture name in the first value, read with the rest as RGBA
 * bytes.
 */
class TextureData {

	int[] values;

}
