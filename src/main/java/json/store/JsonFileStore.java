/*
 * Implements FileSerializer by writing and reading whole files as JSON through JsonHelper. Reads
 * return null when the file does not exist, and JsonHelper also returns null when reading or
 * parsing fails.
 */
package json.store;

import app.cache.FileSerializer;
import java.io.File;
import java.lang.reflect.Type;

public class JsonFileStore implements FileSerializer {
    @Override
    public void write(File enclosing, Object object) {
        JsonHelper.writeToFile(object, enclosing);
    }

    @Override
    public <T> T read(File file, Class<T> type) {
        return file.exists() ? JsonHelper.readFile(file, type) : null;
    }

    @Override
    public <T> T read(File file, Type type) {
        return file.exists() ? JsonHelper.readFileType(file, type) : null;
    }
}
