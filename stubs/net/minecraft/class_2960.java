// Stand-in for Minecraft's Identifier (intermediary class_2960) and its Gson adapter (class_2961):
// only the members the mod calls. An id is "namespace:path"; namespace [a-z0-9_.-], path [a-z0-9_.-/].
package net.minecraft;

import java.lang.reflect.Type;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

/**
 * Parses and checks namespace:path ids as Minecraft's Identifier does, but an invalid character
 * raises IllegalArgumentException here, where Minecraft throws its own InvalidIdentifierException,
 * so code catching either type sees a different exception than in the game.
 */
public final class class_2960 {
    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /** of(namespace, path); throws when either part has an invalid character. */
    public static class_2960 method_60655(String namespace, String path) {
        if (!isValidNamespace(namespace) || !isValidPath(path)) {
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in identifier: " + namespace + ":" + path);
        }
        return new class_2960(namespace, path);
    }

    /** of("namespace:path"); without ':' the namespace is "minecraft". */
    public static class_2960 method_60654(String id) {
        return split(id, ':', true);
    }

    /** tryParse(text, separator): null when the text is not a valid id. */
    public static class_2960 method_60935(String id, char separator) {
        return split(id, separator, false);
    }

    private static class_2960 split(String id, char separator, boolean strict) {
        int i = id.indexOf(separator);
        String namespace = i >= 0 ? id.substring(0, i) : "minecraft";
        String path = i >= 0 ? id.substring(i + 1) : id;
        if (namespace.isEmpty()) {
            namespace = "minecraft";
        }
        if (!isValidNamespace(namespace) || !isValidPath(path)) {
            if (strict) {
                throw new IllegalArgumentException("Non [a-z0-9_.-] character in identifier: " + id);
            }
            return null;
        }
        return new class_2960(namespace, path);
    }

    private static boolean isValidNamespace(String namespace) {
        for (int i = 0; i < namespace.length(); i++) {
            char c = namespace.charAt(i);
            if (!((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '_' || c == '.' || c == '-')) {
                return false;
            }
        }
        return true;
    }

    private static boolean isValidPath(String path) {
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            if (!((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '_' || c == '.' || c == '-' || c == '/')) {
                return false;
            }
        }
        return true;
    }

    /** withPrefixedPath(prefix) */
    public class_2960 method_45138(String prefix) {
        return method_60655(namespace, prefix + path);
    }

    /** withSuffixedPath(suffix) */
    public class_2960 method_48331(String suffix) {
        return method_60655(namespace, path + suffix);
    }

    /** getNamespace() */
    public String method_12836() {
        return namespace;
    }

    /** getPath() */
    public String method_12832() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2960 other && namespace.equals(other.namespace) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    /** Serializer: reads and writes an id as its "namespace:path" string. */
    public static class class_2961 implements JsonDeserializer<class_2960>, JsonSerializer<class_2960> {
        public class_2961() {
        }

        @Override
        public class_2960 deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
            if (!json.isJsonPrimitive() || !json.getAsJsonPrimitive().isString()) {
                throw new JsonParseException("Expected an identifier string, got " + json);
            }
            // The adapter turns the stub's IllegalArgumentException into a JsonParseException that
            // keeps the original message and cause.
            try {
                return method_60654(json.getAsString());
            } catch (IllegalArgumentException e) {
                throw new JsonParseException(e.getMessage(), e);
            }
        }

        @Override
        public JsonElement serialize(class_2960 id, Type type, JsonSerializationContext context) {
            return new JsonPrimitive(id.toString());
        }
    }
}
