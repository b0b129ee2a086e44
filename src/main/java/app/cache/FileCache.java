/*
 * Stores each cache entry as its own file in one directory, with the key URL-encoded into the file
 * name and the value written and read by the given FileSerializer. Each keyed call passes its key
 * through encodeKey, so put, get and remove address the same file. clear empties the whole
 * directory, and getAll decodes file names back into keys.
 */
package app.cache;

import app.util.Utils;
import app.util.WebUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * {@link Cache} that uses the file system to store serialized versions of the objects stored
 * in the {@link Cache}, one file per URL-encoded key.
 */
public class FileCache implements Cache {
	
	private final File dir;
	private final FileSerializer serializer;
	
	public FileCache(File dir, FileSerializer serializer) {
		this.dir = dir;
		this.serializer = serializer;
	}

	@Override
	public void put(String key, Object value) {
		key = encodeKey(key);
		serializer.write(new File(dir, key), value);
	}

	@Override
	public void clear() {
		Utils.clearDirectory(dir);
	}

	@Override
	public void remove(String key) {
		key = encodeKey(key);
		new File(dir, key).delete();
	}

	@Override
	public <T> T get(String key, Class<T> clazz) {
		key = encodeKey(key);
		return serializer.read(new File(dir, key), clazz);
	}

	@Override
	public <T> T get(String key, Type type) {
		key = encodeKey(key);
		return serializer.read(new File(dir, key), type);
	}
	
	/**
	 * Uses form URL encoding, so a key such as "a/b c" becomes "a%2Fb+c" and cannot name a
	 * subdirectory. If UTF-8 is reported unsupported, the raw key is returned.
	 */
	private static String encodeKey(String key) {
		try {
			key = URLEncoder.encode(key, "UTF-8");
		} catch(UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return key;
	}

	@Override
	public Map<String, Object> getAll() {
		File[] files = dir.listFiles();
		// listFiles gives null when dir is missing or is not a directory, so an absent cache reads
		// as empty.
		if(files == null) {
			return Collections.emptyMap();
		} else {
			List<String> keys = new ArrayList<>(files.length);
			for(File f : files) {
				try {
					keys.add(WebUtils.urlDecode(f.getName(), "UTF-8"));
				} catch(UnsupportedEncodingException e) { 
					// ignored
				}
			}
			android.support.v4.util.ArrayMap<String, Object> result = new android.support.v4.util.ArrayMap<>(keys.size());
			for(int i = 0, size = keys.size(); i < size; i++) {
				result.put(keys.get(i), serializer.read(files[i], Object.class));
			}
			return result;
		}
	}
}
