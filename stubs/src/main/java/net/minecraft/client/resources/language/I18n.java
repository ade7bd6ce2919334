// Stand-in for the host (Minecraft 1.20.1): only the members the mod calls, written from its call sites.
package net.minecraft.client.resources.language;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

// Translations from assets/yum/lang/en_us.json on the class path.
public class I18n {
    private static Map<String, String> lang;

    private static Map<String, String> lang() {
        if (lang == null) {
            lang = new HashMap<>();
            try (InputStream in = I18n.class.getClassLoader().getResourceAsStream("assets/yum/lang/en_us.json")) {
                if (in != null) lang = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), new TypeToken<Map<String, String>>() {}.getType());
            } catch (Exception e) {
                lang = new HashMap<>();
            }
        }
        return lang;
    }

    public static String m_118938_(String key, Object... args) {
        String format = lang().getOrDefault(key, key);
        try {
            // Text with no arguments skips String.format, and a bad format returns the raw text,
            // where Minecraft always formats and answers a bad format with an error message.
            return args.length == 0 ? format : String.format(format, args);
        } catch (Exception e) {
            return format;
        }
    }
}
