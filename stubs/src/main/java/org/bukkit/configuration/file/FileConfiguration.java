// Stand-in for the Bukkit API: settings under dotted paths ("players.<uuid>.isMuted"), saved to a file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class FileConfiguration {

    protected Map<String, Object> root = new LinkedHashMap<>();

    protected abstract String saveToString();

    public void save(File file) throws IOException {
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> section(String[] keys, boolean create) {
        Map<String, Object> map = root;
        for (int i = 0; i < keys.length - 1 && map != null; i++) {
            Object next = map.get(keys[i]);
            if (!(next instanceof Map) && create) {
                next = new LinkedHashMap<String, Object>();
                map.put(keys[i], next);
            }
            map = next instanceof Map ? (Map<String, Object>) next : null;
        }
        return map;
    }

    private Object get(String path) {
        String[] keys = path.split("\\.");
        Map<String, Object> map = section(keys, false);
        return map == null ? null : map.get(keys[keys.length - 1]);
    }

    // Makes the sections on the way.
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        // A null value stays here as a key holding null and is written out on save; Bukkit's set
        // with null removes the key.
        section(keys, true).put(keys[keys.length - 1], value);
    }

    // True for a value or a section.
    public boolean contains(String path) {
        return get(path) != null;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    private Number getNumber(String path) {
        Object value = get(path);
        return value instanceof Number ? (Number) value : 0;
    }

    public int getInt(String path) {
        return getNumber(path).intValue();
    }

    public long getLong(String path) {
        return getNumber(path).longValue();
    }

    public double getDouble(String path) {
        return getNumber(path).doubleValue();
    }
}
