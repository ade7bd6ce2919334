/*
 * Reads a string-to-string map from the mod resource "yum:icon_map.json" with Gson and keeps it in
 * a static field. Call load first, as client setup in ClientEvents does. resolve then swaps an
 * item path for its mapped value, or returns the path unchanged. Any failure during loading leaves
 * an empty map, so resolve returns every path unchanged.
 */
package yum.client;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

/**
 * 图标映射：读取 `assets/yum/icon_map.json` 并解析为物品路径 -> 替代值的映射。
 * 若未提供映射则返回原值。
 */
public class IconMap {
    /**
     * Starts empty so resolve works before load; load replaces the whole map rather than merging
     * into it.
     */
    private static Map<String, String> mapping = Collections.emptyMap();

    public static void load() {
        try {
            ResourceLocation rl = new ResourceLocation("yum", "icon_map.json");
            // A missing resource gives null through orElse, and then the map is reset to empty
            // instead of keeping an earlier load.
            Resource res = Minecraft.m_91087_().m_91098_().m_213713_(rl).orElse(null);
            if (res == null) {
                mapping = Collections.emptyMap();
                return;
            }
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(res.m_215507_(), StandardCharsets.UTF_8))) {
                Gson gson = new Gson();
                Map<String,String> m = gson.fromJson(reader, new TypeToken<Map<String,String>>(){}.getType());
                // Gson can return null, for example for an empty file, so that case also falls
                // back to an empty map.
                mapping = m != null ? m : Collections.emptyMap();
            }
        } catch (Exception e) {
            mapping = Collections.emptyMap();
        }
    }

    /**
     * For a mapping {"a":"b"}, resolve("a") gives "b" and resolve("c") gives "c"; a key mapped to
     * JSON null also falls through to the input.
     */
    public static String resolve(String itemPath) {
        String v = mapping.get(itemPath);
        return v != null ? v : itemPath;
    }
}
