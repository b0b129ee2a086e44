/*
 * Converts between Java objects and JSON text, streams, bytes and files using one shared Gson that
 * registerTypes builds. Every public entry point catches any Throwable, prints its stack trace and
 * returns null, an empty result or nothing instead of throwing. Generic JSON objects become nested
 * maps through convertObject and toJavaValue, which MapJsonAdapter also uses. Types implementing
 * HasUnknownElements are read and written through ObjectWithUnknownsAdapter, which handles
 * declared members with a separate base Gson and keeps leftover members in the object's unknown
 * map so they survive a read-then-write round trip.
 */
package json.store;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class JsonHelper {
    /**
     * Shared parser the adapter uses to turn JSON text and readers into trees.
     */
    private static final JsonParser parser = new JsonParser();

    /**
     * Recursively converts a JSON object into an ArrayMap whose values come from toJavaValue, so
     * nested objects become maps and arrays become lists.
     */
    static Map<String, Object> convertObject(JsonObject object) {
        Map<String, Object> hashMap = new android.support.v4.util.ArrayMap<>();
        for (Map.Entry<String, JsonElement> value : object.entrySet()) {
            hashMap.put(value.getKey(), toJavaValue(value.getValue()));
        }
        return hashMap;
    }

    // Only set once registerTypes has been called.
    private static Gson gson;

    public static Gson getGson() {
        return gson;
    }

    private static Gson createGson() {
        GsonBuilder gson = new GsonBuilder();
        gson.disableHtmlEscaping();
        // Raw Map targets go to MapJsonAdapter and get the same plain-value maps as convertObject,
        // not Gson's default map handling.
        gson.registerTypeAdapter((Type) Map.class, (Object) new MapJsonAdapter());
        return gson.create();

    }

    /**
     * Each call builds a fresh Gson holding only the types passed in that call and replaces the
     * shared instance, so earlier registrations are dropped. The shared Gson gets the adapters
     * below but not the Map adapter, which only the base Gson carries.
     */
    @SafeVarargs
    public static void registerTypes(Class<? extends HasUnknownElements>... newTypes) {
        GsonBuilder gson = new GsonBuilder();
        gson.disableHtmlEscaping();
        // The base Gson has no adapter for these types, so the adapter's own calls to it fall back
        // to Gson's reflective handling instead of recursing into the adapter.
        Gson base = createGson();
        for (Class t : newTypes) {
            // nullSafe writes and reads JSON null itself, so the adapter's read and write never
            // receive a null value.
            gson.registerTypeAdapter(t, new ObjectWithUnknownsAdapter(t, base).nullSafe());
        }
        JsonHelper.gson = gson.create();
    }

    @SuppressWarnings("unused")
    public static <T> List<T> fromJsonList(String string, JsonTypeToken<List<T>> list) {
        try {
            return gson.fromJson(string, list.getType());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return Collections.emptyList();
        }
    }


    /**
     * Maps a JSON tree to plain Java values: objects to maps, arrays to lists, JSON null to null,
     * and primitives to Boolean, String or a number.
     */
    private static Object toJavaValue(JsonElement val) {
        if (val.isJsonObject()) {
            return convertObject(val.getAsJsonObject());
        } else if (val.isJsonArray()) {
            JsonArray array = val.getAsJsonArray();
            List<Object> data = new ArrayList<>(array.size());
            for (JsonElement val2 : array) {
                data.add(toJavaValue(val2));
            }
            return data;
        } else if (val.isJsonNull()) {
            return null;
        } else {
            JsonPrimitive prim = val.getAsJsonPrimitive();
            if (prim.isBoolean()) {
                return prim.getAsBoolean();
            } else if (prim.isString()) {
                return prim.getAsString();
            } else {
                // Numbers are tried as BigInteger first and fall back to BigDecimal, so "42" gives
                // BigInteger 42, while "1.5" or "1e3" throws in BigInteger and becomes BigDecimal
                // 1.5 or 1E+3.
                String token = prim.getAsString();
                try {
                    return new BigInteger(token);
                } catch (NumberFormatException e) {
                    return new BigDecimal(token);
                }
            }
        }
    }

    /**
     * Decodes with the platform default charset; the returned iterator holds the reader, and its
     * close releases it.
     */
    public static <T> JsonLines<T> lineIterator(InputStream inputStream, Class<T> clazz) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        try {
            return new JsonLines.ReaderJsonLines<>(reader, clazz);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return new JsonLines.EmptyJsonLines<>();
        }
    }

    /**
     * Encodes with the platform default charset; returns null if serialization throws.
     */
    public static byte[] toBytes(Object src) {
        byte[] bytes = null;
        try {
            bytes = gson.toJson(src).getBytes();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return bytes;
    }

    public static <T> T fromJson(String string, Class<T> clazz) {
        T value = null;
        try {
            value = gson.fromJson(string, clazz);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return value;
    }

    /**
     * Closes the stream in every case, including when parsing fails, so the caller must not reuse
     * it; returns null on failure.
     */
    public static <T> T fromStream(InputStream stream, Class<T> clazz) {
        T value = null;
        try {
            value = gson.fromJson(new InputStreamReader(stream), clazz);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            closeQuietly(stream);
        }
        return value;
    }

    public static <T> T fromJsonRef(String string, JsonTypeToken<T> ref) {
        T value = null;
        try {
            value = gson.fromJson(string, ref.getType());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return value;
    }

    public static <T> T fromStreamRef(InputStream stream, JsonTypeToken<T> ref) {
        T value = null;
        try {
            value = gson.fromJson(new InputStreamReader(stream), ref.getType());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            closeQuietly(stream);
        }
        return value;
    }

    public static <T> T fromBytesRef(byte[] bytes, JsonTypeToken<T> ref) {
        return fromStreamRef(new ByteArrayInputStream(bytes), ref);
    }

    public static <T> T fromBytes(byte[] bytes, Class<T> clazz) {
        return fromStream(new ByteArrayInputStream(bytes), clazz);
    }

    /**
     * Returns null if the file cannot be opened or parsed, and the finally block closes the reader
     * either way. FileReader decodes with the platform default charset.
     */
    public static <T> T readFile(File file, Class<T> clazz) {
        T value = null;
        {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));
                value = gson.fromJson(reader, clazz);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            } finally {
                closeQuietly(reader);
            }
            return value;
        }
    }

    /**
     * Same as readFile but takes a reflective Type, so generic targets such as a parameterized
     * list keep their element type.
     */
    public static <T> T readFileType(File file, Type clazz) {
        T value = null;
        {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));
                value = gson.fromJson(reader, clazz);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            } finally {
                closeQuietly(reader);
            }
            return value;
        }
    }

    public static <T> T fromStreamType(InputStream stream, Type clazz) {
        T value = null;
        try {
            value = gson.fromJson(new InputStreamReader(stream), clazz);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            closeQuietly(stream);
        }
        return value;
    }

    public static <T> T fromBytesType(byte[] bytes, Type type) {
        return fromStreamType(new ByteArrayInputStream(bytes), type);
    }

    public static String toJson(Object src) {
        String value = null;
        try {
            value = gson.toJson(src);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return value;
    }

    /**
     * Flushes but does not close the stream, which stays owned by the caller.
     */
    public static void writeToStream(Object enclosing, OutputStream stream) {
        OutputStreamWriter writer = new OutputStreamWriter(stream);
        try {
            gson.toJson(enclosing, writer);
            writer.flush();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void writeToFile(Object enclosing, File file) {
        try {
            file.mkdirs();
            file.delete();
            file.createNewFile();
            BufferedWriter writer = new BufferedWriter(new FileWriter(file));
            gson.toJson(enclosing, writer);
            // Closing flushes the BufferedWriter; until then the JSON may sit only in its buffer.
            closeQuietly(writer);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Accepts null, which happens when opening a file fails before a reader exists.
     */
    private static void closeQuietly(Closeable reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Round-trips objects that keep unknown JSON members: read splits the input into declared
     * fields and leftover members, and write merges them back together.
     */
    private final static class ObjectWithUnknownsAdapter<T extends HasUnknownElements> extends TypeAdapter<T> {

        final Class<T> type;
        /**
         * Base Gson without this adapter, used for the declared fields.
         */
        final Gson gson;

        ObjectWithUnknownsAdapter(Class<T> t, Gson g) {
            type = t;
            gson = g;
        }

        @Override
        public void write(JsonWriter out, T value) {
            Map<String, Object> unknownsSaved = value.getUnknownElements();
            // Unknowns are detached while the base Gson serializes the value and put back after
            // the merged map has been written.
            value.setUnknownElements(null);
            String json = gson.toJson(value);
            Map<String, Object> elements = convertObject(parser.parse(json).getAsJsonObject());

            // merge result map with unknowns, known elements take precedence over unknowns
            if (unknownsSaved != null && !unknownsSaved.isEmpty()) {
                // Unknowns go in first and known elements overwrite them, so unknowns {a:1,b:2}
                // with known {b:3} give {a:1,b:3}.
                Map<String, Object> merged = new android.support.v4.util.ArrayMap<>();
                merged.putAll(unknownsSaved);
                merged.putAll(elements);
                elements = merged;
            }

            // Written through the shared Gson as a plain Map.
            JsonHelper.gson.toJson(elements, Map.class, out);
            value.setUnknownElements(unknownsSaved);
        }

        @Override
        public T read(JsonReader in) {
            Map<String, Object> elements = convertObject(parser.parse(in).getAsJsonObject());
            // The map is serialized again and handed to the base Gson, which fills the declared
            // fields of type.
            String json = JsonHelper.toJson(elements);
            T object = gson.fromJson(json, type);
            // Every key the base Gson writes back for the parsed object counts as known and is
            // removed; the rest become the unknowns. For input {id:1,extra:"x"} with only id
            // declared, the unknowns end up as {extra:"x"}.
            for (Map.Entry<String, JsonElement> known : parser.parse(gson.toJson(object)).getAsJsonObject().entrySet()) {
                elements.remove(known.getKey());
            }
            object.setUnknownElements(elements);
            return object;
        }
    }

}
