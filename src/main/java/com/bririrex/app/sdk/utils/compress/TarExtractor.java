/*
 * Unpacks a gzip-compressed tar archive into a directory, using Apache Commons Compress on top of
 * a GZIPInputStream. Each entry name is mapped to a path under the destination, and entries that
 * would resolve outside it are skipped. Directories are then created and file contents are copied
 * byte by byte. Every failure is logged and never thrown, so callers get no signal of success.
 */
package com.bririrex.app.sdk.utils.compress;

import android.text.TextUtils;

import com.bririrex.app.sdk.utils.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

import org.apache.commons.compress.archivers.ArchiveException;
import org.apache.commons.compress.archivers.ArchiveInputStream;
import org.apache.commons.compress.archivers.ArchiveStreamFactory;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;

public class TarExtractor {
    private static String TAG = "CompressUtils";

    /** 解压TAR.GZ文件 */
    public static void extractTarGz(String rarFileName, String destDir) {
        TarArchiveEntry entryRYO = null;
        Logger.debug(TAG, "rarFileName=" + rarFileName + ",destDir=" + destDir);
        // Empty arguments or a missing archive return silently, without creating destDir.
        if (TextUtils.isEmpty(rarFileName) || TextUtils.isEmpty(destDir)) {
            return;
        }
        if (!new File(rarFileName).exists()) {
            return;
        }

        // Entry paths are built from the absolute form of destDir, so a relative destDir resolves
        // against the working directory.
        String temDestDir = new File(destDir).getAbsolutePath();
        Logger.debug(TAG, "temDestDir:" + temDestDir);
        BufferedInputStream bufferedInputStream = null;
        FileInputStream fi = null;
        try {
            fi = new FileInputStream(rarFileName);
            GZIPInputStream gzi = new GZIPInputStream(new BufferedInputStream(fi));
            ArchiveInputStream ain = new ArchiveStreamFactory().createArchiveInputStream("tar", gzi);
            // Entry bodies are read through this wrapper, and each read returns -1 at the end of
            // the current entry, which ends the copy loop below.
            bufferedInputStream = new BufferedInputStream(ain);

            while ((entryRYO = (TarArchiveEntry) ain.getNextEntry()) != null) {
                String name = entryRYO.getName();
                // Example: with temDestDir /sd/out, entry a/b.txt becomes /sd/out/a/b.txt. A
                // directory entry a/ splits to just [a], because trailing empty parts are dropped,
                // giving /sd/out/a.
                String[] names = name.split("/");
                String f = temDestDir;
                for (int i = 0; i < names.length; i++) {
                    String str = names[i];
                    f = f + java.io.File.separator + str;
                }
                // An IOException from the canonical-path check is caught below and ends the whole
                // extraction, not just this entry.
                if (!isInsideDir(temDestDir, f)) {
                    Logger.debug(TAG, "skip entry:" + name);
                    continue;
                }

                // Directory entries end with a slash. Parent directories of file entries are
                // also created when missing.
                if (!name.endsWith("/")) {
                    File uncompressedFile = new File(f);
                    // Existing files are overwritten, because createNewFile just returns false for
                    // them and the FileOutputStream truncates them.
                    uncompressedFile.getParentFile().mkdirs();
                    try {
                        Logger.debug(TAG, "createNewFile:" + f);
                        uncompressedFile.createNewFile();
                    } catch (IOException ex) {
                        Logger.logException(TAG, ex);
                    }
                    BufferedOutputStream bufferedOutputStream =
                            new BufferedOutputStream(new FileOutputStream(uncompressedFile));
                    try {
                        int b;
                        while ((b = bufferedInputStream.read()) != -1) {
                            bufferedOutputStream.write(b);
                        }
                        bufferedOutputStream.flush();
                    } finally {
                        bufferedOutputStream.close();
                    }
                } else {
                    File file = new File(f);
                    // mkdir creates only the last level, so this depends on the directory's
                    // parents having been made by earlier entries.
                    if (!file.exists()) {
                        Logger.debug(TAG, "mkdir:" + f);
                        (new File(f)).mkdir();
                    }
                }
            }
        } catch (FileNotFoundException ex) {
            Logger.logException(TAG, ex);
        } catch (ArchiveException ex) {
            Logger.logException(TAG, ex);
        } catch (Exception ex) {
            Logger.logException(TAG, ex);
        } finally {
            try {
                // Closing the outermost wrapper closes ain, gzi and fi through the chain; fi is
                // closed directly only when bufferedInputStream was never created.
                if (null != bufferedInputStream) {
                    bufferedInputStream.close();
                } else if (null != fi) {
                    fi.close();
                }
            } catch (IOException e) {
                Logger.logException(TAG, e);
            }
        }
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved first. The
     * separator-terminated prefix keeps a sibling such as /sd/out2 from matching the base /sd/out,
     * and the base itself also counts as inside.
     */
    private static boolean isInsideDir(String dir, String path) throws IOException {
        String base = new File(dir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

}
