package app.util;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	/**
	 * Compute the SHA-1 hex digest of the specified String.
	 * 
	 * @param s The string to hash.
	 * @return The corresponding SHA-1 hex digest.
	 * @throws RuntimeException if there is an algorithmic error computing the digest.
	 */
    public static String sha1(String s) {
    	try {
	        byte[] base = s.getBytes();
	        MessageDigest digest = MessageDigest.getInstance("SHA1");	
	        digest.update(base, 0, base.length);
	        byte[] hash = digest.digest();
	
	        return Formatter2.format("%08x%08x%08x%08x%08x", 
	            readInt(hash, 0), readInt(hash, 4), 
        		readInt(hash, 8), readInt(hash, 12), 
            	readInt(hash, 16));
        } catch (NoSuchAlgorithmException e) {
        	throw new RuntimeException("SHA1: " + e.getMessage());
        }
    }
    
    /**
     * Delete the specified {@link File}, either a file or a directory.
     * 
     * @param f The {@link File} to delete.
     * @return Whether the deletion was successful.
     */
    public static boolean delete(File f) {
    	clearDirectory(f);
    	return f != null && f.delete();
    }
    
    /**
     * Format the specified JSON string for printing.
     * <p>
     * This method uses {@link JSONObject#toString(int)} with an indent value of 8,
     * and removes any unnecessary forward slash escape characters.
     * 
     * @param json The JSON string to format.
     * @return The formatted JSON string.
     */
    public static String prettyJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            json = o.toString(8).replaceAll("\\\\/", "/");
        } catch (JSONException e) {
            e.printStackTrace();
        }
		
        return json;
    }
    
    /**
     * @param s The string to check.
     * @return Whether the specified string is either null or blank.
     */
    public static boolean isBlank(String s) {
    	return s == null || s.trim().length() == 0;
    }
    
    /**
     * Capitalize the first character of the specified String. The case of all other
     * characters will be preserved.
     * 
     * @param s The String to capitalize.
     * @return The capitalized String.
     */
    public static String capitalize(String s) {
    	String result = s;
    	if(s != null && s.length() > 0) {
    		result = s.substring(0, 1).toUpperCase() + s.substring(1);
    	}
    	return result;
    }
    
	/**
	 * Get the size of the specified {@link File}.
	 * <p>
	 * If the specified File is a directory, this method will recurse and return the total size
	 * of the directory, inclusive of any children and sub-children.
	 * 
	 * @param file The File to get the size of.
	 * @return The total size of the specified file, in bytes.
	 */
	public static long sizeOf(File file) {
        long size = 0;
        if (file != null) {
	        if (file.isDirectory()) {
	            File[] files = file.listFiles();
	            for (File one : files) {
	                size += sizeOf(one);
	            }
	        } else {
	            size += file.length();
	        }
        }
        return size;
	}
    
	/**
	 * Decode a 32 bit signed integer from the specified byte array, starting at the 
	 * specified offset.
	 *  
	 * @param bs The byte array.
	 * @param base The offset.
	 * @return The decoded int value.
	 */
    public static int readInt(byte[] bs, int base) {
        return (((bs[base] & 0xff)<<24) + ((bs[base+1] & 0xff)<<16) +
            ((bs[base+2] & 0xff)<<8) + (bs[base+3] & 0xff));
    }
    
    /**
     * Close the specified {@link Closeable} quietly, handling any possible
     * errors.
     * 
     * @param c The Closeable to close.
     */
    public static void closeQuietly(Closeable c) {
    	if(c != null) {
	    	try {
	    		c.close();
	    	} catch(IOException e) {
	    		e.printStackTrace();
	    	}
    	}
    }
    
    /**
     * Clear the specified directory.
     * <p>
     * This method will delete all files and files-in-files if the specified directory exists
     * and is a directory. Otherwise nothing will happen.
     * 
     * @param directory The directory to clear.
     */
    public static void clearDirectory(File directory) {
    	if(directory != null && directory.exists() && directory.isDirectory()) {
			for(File f : directory.listFiles()) {
				if(f.isDirectory()) {
					delete(f);
				} else {
					f.delete();
				}
			}
    	}
	}
    
    /**
     * @param o1 The first object.
     * @param o2 The second object.
     * @return Whether the specified objects are equal.
     */
    public static boolean objectsEqual(Object o1, Object o2) {
    	if(o1 == null) {
    		return o2 == null;
    	}
    	return o1.equals(o2);
    }

    /**
     * @param str The string to check.
     * @return Whether the specified String is null or has zero length.
     */
    public static boolean isEmpty(CharSequence str) {
    	return str == null || str.length() == 0;
    }
    
    /**
     * Returns true if the two Strings are equal except for spaces, ignoring
     * case.
     * 
     * @param s1 String 1
     * @param s2 String 2
     * @return true if equal
     */
    public static boolean equalsIgnoreCaseAndSpaces(String s1, String s2) {
    	int s1l=s1.length();
    	int s2l=s2.length();
    	int i1=0;
    	int i2=0;

    	while (i1<s1l && i2<s2l) {
    		char c1=s1.charAt(i1++);
    		char c2=s2.charAt(i2++);
    		
    		if (c1 == c2) 
    			continue;
    		else if (c1 == ' ')
    			i2--;
    		else if (c2 == ' ')
    			i1--;
    		else if (Character.toLowerCase(c1) == Character.toLowerCase(c2))
    			continue;
    		else
    			return false;
    	}

    	while (i1<s1l && s1.charAt(i1) == ' ')
    		i1++;
    	while (i2<s2l && s2.charAt(i2) == ' ')
    		i2++;

    	return i1==s1l && i2==s2l;
    }

    /**
     * @param fileSize The number of bytes.
     * @return A {@link String} representation of the specified number of bytes in the 
     * 	largest size scale.
     */
    public static String formatFileSize(long fileSize) {
		String value;

		if(fileSize >= 10995116277760L) {
			// TB
			value = Formatter2.format("%dTB", fileSize / 1099511627776L);
		} else if(fileSize >= 1099511627776L) {
			// TB
			value = Formatter2.format("%.1fTB", (float) fileSize / 1099511627776L);
		} else if(fileSize >= 10737418240L) {
			// GB
			value = Formatter2.format("%dGB", fileSize / 1073741824L);
		} else if(fileSize >= 1073741824L) {
			// GB
			value = Formatter2.format("%.1fGB", (float) fileSize / 1073741824L);
		} else if(fileSize >= 10485760L) {
			// MB
			value = Formatter2.format("%dMB", fileSize / 1048576L);
        } else if(fileSize >= 1048576L) {
            // MB
            value = Formatter2.format("%.1fMB", (float) fileSize / 1048576);
        } else if(fileSize >= 102400L) {
            // KB 
            value = Formatter2.format("%dKB", fileSize / 1024L);
		} else if(fileSize >= 1024L) {
			// KB 
			value = Formatter2.format("%.1fKB", (float) fileSize / 1024);
		} else if(fileSize == 0L) {
        	value = "0";
        } else {
			// Bytes
			value = Formatter2.format("%d", fileSize);
        }
		return value;
    }
    
    /**
	 * Return the next power of two for the given value.
	 * 
	 * @param n The number to return the next power of two for.
	 * @return The next power of two for {@code n}.
	 */
	public static int nextPowerOfTwo(int n) {
		return Integer.highestOneBit(n-1) << 1;
	}
	
	/**
	 * The hard limit on the length of the returned string varies, depending on the actual
	 * characters contained in the string. The method tries to find a word boundary within
	 * the first (n-3) characters. If such a word boundary cannot be found, a string of
	 * length (n-3) is truncated from the input string, and the ellipsis is appended.
	 * 
	 * @param s The string to ellipsize
	 * @param n The maximum length of the desired string
	 * @return The ellipsized String
	 */
	public static String ellipsize(String s, int n) {
		String tmp = s;
		if(s != null && s.length() >= n) {
			int wordBoundary = s.lastIndexOf(' ', n);
			if(wordBoundary >= n/2 && wordBoundary+3 < n) {
				tmp = s.substring(0, wordBoundary) + "\u2026";
			} else {
				tmp = s.substring(0, n-3) + "\u2026";
			}
		}
		return tmp;
	}
	
	public static float clamp(float value, float min, float max) {
		if(!(min < max)) {
			float tmp = min;
			min = max;
			max = tmp;
		}
		return Math.max(min, Math.min(value, max));
	}
	
	public static int clamp(int value, int min, int max) {
		if(min >= max) {
			int tmp = min;
			min = max;
			max = tmp;
		}
		return Math.max(min, Math.min(value, max));
	}
	
    public static String toPrettyJson(Object o) {
    	return prettyJson(o.toString());
    }
    
    public static int maxOf(int... values) {
    	int max = Integer.MIN_VALUE;
    	for(int i : values) {
    		max = Math.max(max, i);
    	}
    	return max;
    }
    
    @SafeVarargs
	public static <T> List<T> listOf(T...objects) {
	    if(objects == null || objects.length == 0) {
	            return Collections.emptyList();
	    }
	    
	    if(objects.length == 1) {
	    	return Collections.singletonList(objects[0]);
	    }
	    
	    return new ArrayBackedList<>(objects);
    }
    
    public static boolean getBoolean(Map<String, ?> map, String key, boolean def) {
        return map.containsKey(key) ? (Boolean) map.get(key) : def;
    }
    
    public static String getString(Map<String, Object> map, String key, String def) {
        return map.containsKey(key) ? (String) map.get(key) : def;
    }
    
    @SuppressWarnings("unchecked")
    public static Map<String, Object> getMap(Map<String, Object> map, String key) {
        return (Map<String, Object>) map.get(key);
    }
}
