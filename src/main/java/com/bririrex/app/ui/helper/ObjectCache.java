package com.bririrex.app.ui.helper;

import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.JsonUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Objects and lists kept in memory and, as JSON, in the app's cache folder, one file per key.
 * A value is read from its file on first use after a restart.
 */
public class ObjectCache {
    final Map<String, Object> memory = new ConcurrentHashMap<String, Object>();
    private final ObjectMapper mapper = JsonUtils.getObjectMapper();

    File getDir() {
        return new File(VApplication.getAppContext().getCacheDir(), "objcache");
    }

    private File fileFor(String key) {
        return new File(getDir(), FileUtils.toFileName(key) + ".json");
    }

    /**
     * The value of key: a list of type when a list was stored, else an object of type; null when
     * nothing is stored.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, Class<?> type) {
        Object value = memory.get(key);
        if (value == null) {
            value = read(key, type);
            if (value != null) {
                memory.put(key, value);
            }
        }
        return (T) value;
    }

    /**
     * The list stored under key, empty when there is none.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> getList(String key, Class<T> type) {
        Object value = get(key, type);
        return value instanceof List ? (List<T>) value : new ArrayList<T>();
    }

    public void put(String key, Object value) {
        if (value == null) {
            memory.remove(key);
            FileUtils.deleteFile(fileFor(key).getAbsolutePath());
            return;
        }
        memory.put(key, value);
        write(key, value);
    }

    /**
     * Stores at most max items of the list.
     */
    public void put(String key, List<?> list, int max) {
        put(key, list == null || list.size() <= max ? list : new ArrayList<Object>(list.subList(0, max)));
    }

    /**
     * Where the cache keeps a copy of another user's file: a folder per owner, the file's own name.
     */
    public String resolvePath(String owner, String path) {
        File dir = new File(getDir(), FileUtils.toFileName(owner));
        return new File(dir, FileUtils.getFileName(path)).getAbsolutePath();
    }

    /**
     * Forgets every stored value.
     */
    public void clear() {
        memory.clear();
        FileUtils.deleteFiles(getDir().getAbsolutePath(), null);
    }

    private Object read(String key, Class<?> type) {
        File file = fileFor(key);
        if (type == null || !file.exists()) {
            return null;
        }
        try {
            JsonNode node = mapper.readTree(file);
            if (node.isArray()) {
                return mapper.convertValue(node, mapper.getTypeFactory().constructCollectionType(ArrayList.class, type));
            }
            return mapper.treeToValue(node, type);
        } catch (IOException | IllegalArgumentException e) {
            Logger.error("ObjectCache", "read " + key, e);
            return null;
        }
    }

    private void write(String key, Object value) {
        File file = fileFor(key);
        FileUtils.createDir(file.getParent());
        try {
            mapper.writeValue(file, value);
        } catch (IOException e) {
            Logger.error("ObjectCache", "write " + key, e);
        }
    }
}
