/*
 * A key-value store of objects by string key, read back by class or generic type.
 */
package app.cache;

import java.lang.reflect.Type;
import java.util.Map;

public interface Cache {
	
	void put(String key, Object value);
	
	void clear();
	
	void remove(String key);
	
	<T> T get(String key, Class<T> clazz);
	
	<T> T get(String key, Type type);
	
	Map<String, Object> getAll();
}
