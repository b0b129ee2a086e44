package json.store;

/* Keeps the generic type argument available at runtime. */
public class JsonTypeToken<T> extends com.google.gson.reflect.TypeToken<T> {
}
