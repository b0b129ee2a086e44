package app.util;

import android.util.Log;
import android.util.LruCache;

import java.util.LinkedList;

public class RecycleBin<T> {
	
	private boolean debug;
	
	private final LruCache<T, LinkedList<Object>> bins;
	
	private final int maxPerBin;
	
	public RecycleBin(int binCount, int maxPerBin) {
		debug = false;
		bins = new LruCache<>(binCount);
		this.maxPerBin = maxPerBin;
	}
	
	/**
	 * If the given object is an instance of {@link Recyclable} this
	 * method will call {@link Recyclable#onAddToBin(RecycleBin)}.
	 * 
	 * @param key The key to identify this object for later retrieval.
	 * @param object The object to recycle.
	 * @return Whether the object was successfully recycled.
	 */
	public boolean addToBin(T key, Object object) {
		synchronized(bins) {
			LinkedList<Object> bin = bins.get(key);
			if(bin == null) {
				bin = new LinkedList<>();
				bins.put(key, bin);
			}
			
			boolean add = false;
			if(bin.size() < maxPerBin && !bin.contains(object)) {
				add = bin.add(object);
			}
			
			if(add) {
				log("[add] Added item: %s to recycle bin, new count: %d", object, bin.size());
			}
			
			if(object instanceof Recyclable) {
				log("[add] object: %s is a Recyclable, calling onAddToBin callback", object);
				((Recyclable) object).onAddToBin(this);
			}
			
			return add;
		}
	}

	/**
	 * If the object taken out of the recycle bin is an instance of 
	 * {@link Recyclable} this method will call 
	 * {@link Recyclable#onRemoveFromBin(RecycleBin)}.
	 * 
	 * @param key The unique identifier of the object to be removed.
	 * @param clazz The class of the object to be removed.
	 * @return The requested object if it exists in the recycle bin,
	 * 	null otherwise.
	 */
	public <C> C takeFromBin(T key, Class<C> clazz) {
		if(key == null || clazz == null) {
			return null;
		}
		
		synchronized(bins) {
			LinkedList<Object> bin = bins.get(key);
			if(bin != null && !bin.isEmpty()) {
				Object retval = bin.removeFirst();
				log("[remove] Removed item: %s from recycle bin, new count: %d", 
					retval, bin.size());
				if(retval instanceof Recyclable) {
					((Recyclable) retval).onRemoveFromBin(this);
				}
				try {
					return clazz.cast(retval);
				} catch(ClassCastException e) {
					log("[remove] Invalid cast of object: %s to class: %s", 
						retval, clazz);
					return null;
				}
			} else { 
				return null;
			}
		}
	}
	
	private void log(String fmt, Object... args) {
		if(debug) {
			Log.d("RecycleBin", String.format(fmt, args));
		}
	}
	
	public interface Recyclable {
	
		/**
		 * Provides the caller of {@link RecycleBin#addToBin(Object, Object)} an
		 * opportunity to recycle internals of this object.
		 *  
		 * @param recycleBin The {@link RecycleBin} to which this instance
		 * 	was added.
		 */
		void onAddToBin(RecycleBin recycleBin);
		
		/**
		 * Provides the caller of {@link RecycleBin#takeFromBin(Object, Class)} an
		 * opportunity to reset the internals of this object for reuse.
		 *  
		 * @param recycleBin The {@link RecycleBin} to which this instance
		 * 	belonged.
		 */
		void onRemoveFromBin(RecycleBin recycleBin);
	}
	
}
