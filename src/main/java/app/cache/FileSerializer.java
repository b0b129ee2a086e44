package app.cache;

import java.io.File;
import java.lang.reflect.Type;

/**
 * Generic interface for classes that can serialize objects to and from {@link File}s.
 */
public interface FileSerializer {

	/**
	 * Write the given object to the specified {@link File}.
	 * 
	 * @param f The {@link File} to write to.
	 * @param o The object to write.
	 */
	void write(File f, Object o);
	
	/**
	 * Read the contents of the specified {@link File} as a instance of the given class.
	 * 
	 * @param clazz The expected class of the object contained in the specified {@link File}.
	 * @param f The file to read from.
	 * @return The object read from {@code f}.
	 */
	<T> T read(File f, Class<T> clazz);
	
	/**
	 * Read the contents of the specified {@link File} as a instance of the given {@link Type}. This
	 * method differs from {@link #read(File, Class)} in that more complex generic types can be
	 * specified.
	 * 
	 * @param type The {@link Type} of the object contained in the specified {@link File}.
	 * @param f The file to read from.
	 * @return The object read from {@code f}.
	 */
	<T> T read(File f, Type type);
}
