/*
 * Static helpers for '/'-separated paths and for files. The name helpers work on the string alone
 * and return "" for null input. The file helpers use java.io.File, report results as booleans and
 * log IOExceptions rather than throwing them.
 */
package com.bririrex.app.sdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

/**
 * 文件操作工具类
 */
public class FileUtils {
    private static final String TAG = "FileUtils";
    /** 文件名中不允许出现的字符 */
    private static final String INVALID_NAME_CHARS = "\\/:*?\"<>|";

    /**
     * 路径中的文件名，例如 /a/b/c.mp4 得到 c.mp4
     */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        // Only '/' separates parts, so "c.mp4" comes back whole and a backslash counts as part of
        // the name.
        int i = path.lastIndexOf('/');
        return i < 0 ? path : path.substring(i + 1);
    }

    /**
     * 扩展名（不含点），没有扩展名时返回""
     */
    public static String getExtension(String path) {
        String name = getFileName(path);
        // Looks only after the last slash: "x.tar.gz" gives "gz" and ".hidden" gives "hidden".
        int i = name.lastIndexOf('.');
        return i < 0 ? "" : name.substring(i + 1);
    }

    /**
     * 去掉扩展名的文件名，例如 /a/b/c.mp4 得到 c
     */
    public static String getNameWithoutExtension(String path) {
        String name = getFileName(path);
        int i = name.lastIndexOf('.');
        return i < 0 ? name : name.substring(0, i);
    }

    /**
     * 去掉扩展名的完整路径，例如 /a/b/c.mp4 得到 /a/b/c
     */
    public static String getPathWithoutExtension(String path) {
        if (path == null) {
            return "";
        }
        int i = path.lastIndexOf('.');
        // A dot before the last slash is not an extension, so "/a.b/c" stays unchanged. With no
        // dot, -1 is never greater than the slash index, so the path also stays unchanged.
        return i <= path.lastIndexOf('/') ? path : path.substring(0, i);
    }

    /**
     * 上级目录，不带结尾的'/'，例如 /a/b/c.mp4 得到 /a/b
     */
    public static String getParentPath(String path) {
        if (path == null) {
            return "";
        }
        int i = path.lastIndexOf('/');
        // "c.mp4" gives "", and so does "/c.mp4", because the slash is at index 0.
        return i < 0 ? "" : path.substring(0, i);
    }

    /**
     * 去掉文件名中不允许的字符，例如 bssid 00:11:22 得到 001122
     */
    public static String toFileName(String name) {
        if (name == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // Characters are dropped, not replaced: "a:b" gives "ab".
            if (INVALID_NAME_CHARS.indexOf(c) < 0) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 可见的文件名：非空，不以'.'开头，不含不允许的字符
     */
    public static boolean isValidName(String name) {
        // The name equals its cleaned form only when it holds none of the invalid characters.
        return !StringUtils.isEmpty(name) && !name.startsWith(".") && toFileName(name).equals(name);
    }

    /**
     * 把设备上的相对路径转为url路径，逐段编码
     */
    public static String toUrlPath(String path) {
        if (path == null) {
            return "";
        }
        // A limit of -1 keeps empty segments, so leading and trailing slashes survive: "/a/" stays
        // "/a/".
        String[] parts = path.split("/", -1);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append('/');
            }
            try {
                // URLEncoder does form encoding, turning spaces into '+', which is swapped for
                // %20; a literal '+' was already encoded as %2B. For example, "my file.mp4" gives
                // "my%20file.mp4".
                sb.append(URLEncoder.encode(parts[i], "UTF-8").replace("+", "%20"));
            } catch (UnsupportedEncodingException e) {
                sb.append(parts[i]);
            }
        }
        return sb.toString();
    }

    public static boolean exists(String path) {
        return !StringUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isLocalPath(String path) {
        if (StringUtils.isEmpty(path)) {
            return false;
        }
        // Decided by the prefix only; the file need not exist.
        return path.startsWith("/") || path.startsWith("file://");
    }

    /**
     * 按文件头判断是否为gif图片
     */
    public static boolean isGif(String path) {
        if (!exists(path)) {
            // When there is no local file to read, the extension decides.
            return "gif".equalsIgnoreCase(getExtension(path));
        }
        byte[] head = new byte[4];
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            // GIF files begin with "GIF8" (GIF87a or GIF89a); a file shorter than four bytes gives
            // false.
            return in.read(head) == 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8';
        } catch (IOException e) {
            Logger.error(TAG, e);
            return false;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    public static boolean isSameFile(String path1, String path2) {
        if (path1 == null || path2 == null) {
            return false;
        }
        try {
            // Canonical paths resolve ".." and symbolic links; if that fails, absolute paths are
            // compared instead.
            return new File(path1).getCanonicalPath().equals(new File(path2).getCanonicalPath());
        } catch (IOException e) {
            return new File(path1).getAbsolutePath().equals(new File(path2).getAbsolutePath());
        }
    }

    /**
     * 创建目录（含上级目录）
     * @return 目录存在
     */
    public static boolean createDir(String dir) {
        if (StringUtils.isEmpty(dir)) {
            return false;
        }
        File file = new File(dir);
        // True if the directory already exists; a plain file at that path gives false.
        return file.isDirectory() || file.mkdirs();
    }

    /**
     * 删除文件，目录连同其内容一起删除
     */
    public static boolean deleteFile(String path) {
        if (StringUtils.isEmpty(path)) {
            return false;
        }
        return deleteRecursively(new File(path));
    }

    private static boolean deleteRecursively(File file) {
        // Children go first because File.delete fails on a directory that is not empty; their
        // failures are ignored, and the result covers only this file.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        // Also true when the file was already absent.
        return file.delete() || !file.exists();
    }

    /**
     * 删除目录中的内容，目录本身保留
     * @param keep 保留的文件名或完整路径，可为null
     */
    public static void deleteFiles(String dir, String[] keep) {
        if (StringUtils.isEmpty(dir)) {
            return;
        }
        File[] children = new File(dir).listFiles();
        if (children == null) {
            return;
        }
        // An entry matches either a child's name or its absolute path, so a relative path with
        // folders never matches.
        List<String> keepList = keep == null ? null : Arrays.asList(keep);
        for (File child : children) {
            if (keepList != null && (keepList.contains(child.getName()) || keepList.contains(child.getAbsolutePath()))) {
                continue;
            }
            deleteRecursively(child);
        }
    }

    public static boolean copyFile(String src, String dest) {
        return copyFile(src, dest, true);
    }

    /**
     * 复制文件，目标目录不存在时创建
     * @param overwrite false时目标已存在则不复制
     * @return 目标文件已就绪
     */
    public static boolean copyFile(String src, String dest, boolean overwrite) {
        File srcFile = new File(src);
        File destFile = new File(dest);
        if (!srcFile.isFile()) {
            return false;
        }
        // An existing target counts as ready without comparing contents.
        if (destFile.exists() && !overwrite) {
            return true;
        }
        if (destFile.getParentFile() != null) {
            // The result of mkdirs is ignored; a missing folder shows up as an IOException when
            // the target is opened.
            destFile.getParentFile().mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(srcFile);
            out = new FileOutputStream(destFile);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            Logger.error(TAG, "copyFile " + src + " -> " + dest, e);
            return false;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }

    /**
     * 字节数显示为 B、KB、MB、GB，例如 1536 得到 1.50KB
     */
    public static String formatSize(long size) {
        // Negative sizes also give "0B".
        if (size <= 0) {
            return "0B";
        }
        // Uses the default locale's symbols, so some locales print "1,50KB".
        DecimalFormat df = new DecimalFormat("0.00");
        // Bytes are shown without decimals: 1023 gives "1023B", and 1048576 gives "1.00MB".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
