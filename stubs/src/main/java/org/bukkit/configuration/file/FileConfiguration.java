// Stand-in for the Bukkit API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** A YAML file whose dotted paths lead through nested sections. */
public class FileConfiguration {
    private Map<String, Object> root = new LinkedHashMap<>();

    public void load(File file) {
        try {
            Map<String, Object> loaded = new Yaml().load(Files.readString(file.toPath()));
            root = loaded == null ? new LinkedHashMap<>() : loaded;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void save(File file) {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try {
            Files.writeString(file.toPath(), new Yaml(options).dump(root));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Object get(String path) {
        Object node = root;
        for (String key : path.split("\\.")) {
            if (!(node instanceof Map<?, ?> section)) {
                return null;
            }
            node = section.get(key);
        }
        return node;
    }

    public boolean isList(String path) {
        return get(path) instanceof List;
    }

    public List<String> getStringList(String path) {
        List<String> strings = new ArrayList<>();
        if (get(path) instanceof List<?> list) {
            // Every item becomes a string, even a map or null, where Bukkit keeps only strings and
            // primitive wrappers.
            for (Object item : list) {
                strings.add(String.valueOf(item));
            }
        }
        return strings;
    }

    /** Sets the value in the section that path leads to, which must exist. */
    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        int dot = path.lastIndexOf('.');
        // A missing parent section throws NullPointerException here, where Bukkit creates it.
        Map<String, Object> section = dot < 0 ? root : (Map<String, Object>) get(path.substring(0, dot));
        section.put(path.substring(dot + 1), value);
    }
}
