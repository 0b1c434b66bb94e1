/*
 * Loads feature switches from XML assets and answers lookups by mode and function name.
 * loadFunctions walks an asset folder recursively and parses each file with a fresh
 * FunctionXmlHandler. That handler stores the file's functions into the shared functionsByMode map
 * when its document ends, and the lookup methods then read that map.
 */
package com.bririrex.app.sdk.utils.function;

import android.content.Context;

import com.bririrex.app.sdk.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * 解析xml文件
 * 

 */
public class FunctionUtils {
    /**
     * Maps mode to function name to config. FunctionXmlHandler.endDocument writes it, and a later
     * file with the same mode replaces the earlier file's whole map.
     */
    static Map<String, Map<String, FunctionConfig>> functionsByMode = new HashMap<String, Map<String, FunctionConfig>>();

    /**
     * Returns null when either the mode or the name is absent.
     */
    public static FunctionConfig findFunction(String mode, String functionName) {
        Map<String, FunctionConfig> functions = functionsByMode.get(mode);
        if (functions != null) {
            FunctionConfig fun = functions.get(functionName);
            if (fun != null) {
                return fun;
            }
        }
        return null;
    }

    /** 查找失败或者找到且功能开启时返回true，否则返回false */
    public static boolean isSupported(String mode, String functionName) {
        FunctionConfig fun = findFunction(mode, functionName);
        return fun == null || fun.isEnabled();
    }

    /** 查找失败或者找到且功能关闭时返回true，否则返回false */
    public static boolean isNotSupported(String mode, String functionName) {
        // For a name that was not loaded, both this and isSupported return true.
        FunctionConfig fun = findFunction(mode, functionName);
        Logger.info("FunctionUtils", "isNotSupprotFunction mode = " + mode + ", functionName = " + functionName + ", fun = " + fun);
        return fun == null || !fun.isEnabled();
    }

    public static void loadFunctions(String language, Context context) {
        try {
            SAXParser mSAXParser = SAXParserFactory.newInstance().newSAXParser();
            // The language string is used directly as the top asset folder path.
            parseAssetDir(mSAXParser, context,  language);
        } catch (Exception e) {
            Logger.error("FunctionUtils", e.toString());
        }
    }

    private static void parseAssetDir(SAXParser mSAXParser, Context context, String path) {
        try {
            // A failing read or parse leaves this loop and skips the remaining entries at this
            // level. Failures inside a subfolder are caught by that subfolder's own call, so the
            // parent keeps going.
            String[] files = context.getAssets().list(path);
            for (String file : files) {
                if (isFile(file)) {
                    InputStream in = context.getAssets().open(path + "/" + file);
                    try {
                        mSAXParser.parse(in, new FunctionXmlHandler());
                    } finally {
                        in.close();
                    }
                } else {
                    parseAssetDir(mSAXParser, context, path + "/" + file);
                }
            }
        } catch (IOException e) {
            Logger.error("FunctionUtils", e.toString());
        } catch (SAXException e) {
            Logger.error("FunctionUtils", e.toString());
        }
    }

    private static boolean isFile(String file) {
        // Any name containing a dot counts as a file, and every other name is treated as a folder
        // and listed again.
        return file.contains(".");
    }
}
