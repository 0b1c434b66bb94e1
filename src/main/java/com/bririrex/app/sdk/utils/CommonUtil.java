/*
 * Static helpers used across the SDK: a product-type test, an external storage check, tar
 * extraction that rejects entries resolving outside the target directory, recursive zip creation,
 * dotted version comparison, and camera app and permission checks. The archive helpers handle IO
 * failures internally instead of throwing them; unTarFile reports them through its boolean.
 * compareVersion returns only -1, 0 or 1.
 */
package com.bririrex.app.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.bririrex.app.sdk.SdkConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.compress.archivers.ArchiveStreamFactory;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.utils.IOUtils;

/**
 * 通用的工具方法
 */
public class CommonUtil {
    private static String tag = "CommonUtil";

    /**
     * 是否是custom设备
     */
    public static boolean isCustomDevice(){
        // Returns true for seven listed product types and false for any other.
        switch (SdkConfig.productType) {
            case BelteTix:
                return true;
            case Autoculus:
                return true;
            case Youmera:
                return true;
            case Custom_roadeyes:
                return true;
            case BelteTix_Car:
                return true;
            case Custom_silent_witness:
                return true;
            case Custom_kpt_860:
                return true;
            default:
                return false;
        }
    }

	/**
	 * 判断SdCard是否可用
	 */
	public static boolean isSdCardMounted() {
		  return (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)); /* 判断SD卡是否存在 */
    }

    /**
     * 把一个tar文件解压到指定文件夹下
     * @param tarFilePath tar文件路径
     * @param outDirPath 解压目录
     * @param isDelete true: 解压完删除.tar文件
     */
    public static boolean unTarFile(String tarFilePath, String outDirPath, boolean isDelete){
        TarArchiveInputStream t = null;
        OutputStream out = null;
        // Stays true unless an exception is caught; an entry resolving outside outDirPath also
        // ends up there as an IOException.
        boolean result = true;
        File file = new File(tarFilePath);
        try {
            FileInputStream fis = new FileInputStream(file);
            t = (TarArchiveInputStream)new ArchiveStreamFactory().createArchiveInputStream("tar", fis);
            TarArchiveEntry tae = null;
            while( (tae = (TarArchiveEntry)t.getNextEntry())!= null ){
                String entryName = tae.getName();
                Logger.info(tag,"entryName:"+entryName);
                //过滤字符，将备份前缀去掉
                entryName = entryName.replace("_A","");
                File tarF = new File(outDirPath,entryName);
                // Canonical paths are compared, so an entry named ../x stops the extraction with
                // false; entries already written stay on disk.
                if (!isInsideDir(new File(outDirPath, "."), tarF)) {
                    throw new IOException("tar entry outside target dir: " + tae.getName());
                }
                if(tae.isDirectory()){
                    if(!tarF.exists())
                        tarF.mkdirs();
                }else{
                    out = new FileOutputStream(tarF);
                    // The tar stream reads only the current entry's bytes, so the copy stops at
                    // the end of that entry.
                    IOUtils.copy(t, out);
                    out.close();
                }
            }
        } catch (Exception exp) {
            Logger.error("unTarFile", exp);
            result = false;
        }finally{
            IoUtils.closeQuietly(t);
            IoUtils.closeQuietly(out);
            // The tar file is removed whenever isDelete is true, even after a failed extraction.
            if(isDelete)
                file.delete();
        }

        return result;
    }

    private static boolean isInsideDir(File dir, File target) throws IOException {
        String base = dir.getCanonicalPath();
        String path = target.getCanonicalPath();
        // Example: base /data/out gives prefix /data/out/, so /data/out2/x is rejected while
        // /data/out/x and /data/out itself are accepted.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    /**
     * 压缩文件或目录
     * @param targetFiles 要压缩的文件或目录
     * @param preTargetFile 生成的zip文件
     * @param pre 条目在ZIP中的路径前缀
     */
    public static void zipFiles(List<File> targetFiles, File preTargetFile, String pre) {
        ZipOutputStream out = null;
        try {
            // Each element of targetFiles, file or directory, becomes a top-level path under pre,
            // written through one 512 KB buffered stream.
            out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(preTargetFile), 512*1024));
            for (File tf : targetFiles) {
                zipFileRecursive(tf, out, pre);
            }
        } catch (FileNotFoundException e) {
            // Only a failure to open the output is caught here; errors on single files are logged
            // inside zipFileRecursive, and the archive is then closed with whatever entries were
            // written.
            e.printStackTrace();
        }finally{
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger.error("CommonUtil.zipFiles", e);
                }
            }
        }
    }

    // 适用于递归压缩子目录文件
    private static void zipFileRecursive(File targetFile, ZipOutputStream out, String basedir) {
        // basedir 是 targetFile 在ZIP中的相对路径
        basedir = basedir + (basedir.trim().length() == 0 ? "" : File.separator) + targetFile.getName();
        // Example: pre empty and a directory photos holding a.jpg give the entry photos/a.jpg; pre
        // backup gives backup/photos/a.jpg, joined with File.separator.
        if (targetFile.isDirectory()) {
            File[] files = targetFile.listFiles();
            // A directory that can't be listed is skipped, and empty directories add nothing,
            // since entries are written only for files.
            if (files == null) return;
            for (File file : files) {
                zipFileRecursive(file, out, basedir);
            }
        } else {
            //压缩文件
            byte[] buf = new byte[1024 * 512];
            int len = -1;
            BufferedInputStream in = null;

            try {
                in = new BufferedInputStream(new FileInputStream(targetFile), 512 * 1024);
                // The file is opened before the entry is started, so a file that can't be opened
                // adds no entry.
                out.putNextEntry(new ZipEntry(basedir));
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                // Complete the entry
                in.close();
                out.flush();
                out.closeEntry();
            } catch (FileNotFoundException e) {
                Logger.error("CommonUtil.zipFile", e);
            } catch (IOException e) {
                Logger.error("CommonUtil.zipFile", e);
            } finally {
                // Closes the input when an exception skipped the close above.
                IoUtils.closeQuietly(in);
            }
        }
    }

    /**
     * 比较版本号
     * @return -1/0/1
     */
    public static int compareVersion(String version1, String version2) {
        // Each dot-separated part is compared in turn. Numbers compare by value, so "1.10" is
        // greater than "1.9"; other parts compare case-insensitively as text. When all of
        // version1's parts match, a version2 with more parts is the greater, so "1.2" against
        // "1.2.5" gives -1.
        String [] versionArr1 = version1.split("\\.");
        String [] versionArr2 = version2.split("\\.");
        int result;
        try {
            // Only version1's parts are walked; if version2 is shorter, indexing past its end
            // throws and the catch compares whole strings, so "1.2.5" against "1.2" gives 1.
            for(int i=0;i<versionArr1.length;i++){
                // Parts compare as numbers only when both parse as int; "1.a" against "1.b" takes
                // the text branch and gives -1, and a part too large for int is also compared as
                // text.
                if(isInteger(versionArr1[i]) && isInteger(versionArr2[i])){
                    int v1 = Integer.parseInt(versionArr1[i]);
                    int v2 = Integer.parseInt(versionArr2[i]);
                    if(v1>v2){
                        return 1;
                    }else if(v1<v2){
                        return -1;
                    }
                } else {
                    result = versionArr1[i].toLowerCase().compareTo(versionArr2[i].toLowerCase());
                    if(result!=0) {
                        return result > 0 ? 1 : -1;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("versionCompare", e);
            try {
                // This fallback is case-sensitive, unlike the per-part text comparison.
                result = version1.compareTo(version2);
                if(result!=0) {
                    return result > 0 ? 1 : -1;
                }
            } catch (Exception e1) {
            }
        }
        // Reached when every compared part matched or the fallback found no difference; then only
        // a longer version2 makes the result -1.
        return versionArr1.length < versionArr2.length ? -1 : 0;
    }

    private static boolean isInteger(String str) {
        if(StringUtils.isEmpty(str)){
            return false;
        }
        // Integer.valueOf accepts a sign, so "-1" counts as an integer, while "1.0" or
        // "99999999999" does not.
        try {
            Integer.valueOf(str);
        }catch(Exception e){
            return false;
        }
        return true;
    }

    /**
     * 检测设备是否存在系统相机软件
     */
    public static boolean hasCameraApp(Activity targetActivity) {
        // Counts activities that can handle the image capture intent with default-only matching;
        // more than zero means a camera app is present.
        int numberOfApps = targetActivity.getPackageManager().queryIntentActivities(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),PackageManager.MATCH_DEFAULT_ONLY).size();
        // 判断返回值的size()是否大于0
        if ( numberOfApps > 0 ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 检测相机权限，未授权时向用户申请
     * @return true: 已授权
     */
    public static boolean checkCameraPermission(Activity targetActivity) {
        if (ContextCompat.checkSelfPermission(targetActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The request uses code 0 and returns false at once; the user's answer arrives later
        // through the activity's permission result callback.
        ActivityCompat.requestPermissions(targetActivity, new String[]{Manifest.permission.CAMERA}, 0);
        return false;
    }
}
