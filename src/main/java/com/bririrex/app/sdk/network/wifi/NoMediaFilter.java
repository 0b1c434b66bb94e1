/*
 * File filter that rejects only the name .nomedia and accepts every other name.
 */
package com.bririrex.app.sdk.network.wifi;

import java.io.File;
import java.io.FilenameFilter;

final class NoMediaFilter implements FilenameFilter {
	@Override // java.io.FilenameFilter
	public boolean accept(File dir, String filename) {
		return !filename.equals(".nomedia");
	}
}
