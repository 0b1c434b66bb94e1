package com.beltetix.filecache;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Caches various objects in an LRU memory. Concurrent calls to other methods will block until them have returned.
 * 
 * <p>
 * The cache evicts objects that haven't been recently used. Each object supplies its memory size. If the cache grows too large, the objects that haven't ben used recently will be evicted.
 * 
 * <p>
 * If your cache holds unique objects, you may override {@link #entryRemoved} to perform any necessary cleanup.
 * 
 * <p>
 * By default, the cache size is measured in the number of entries. Override {@link #sizeOf} to size the cache in different units. For example, this cache is limited to 4MiB of
 * bytes.
 * 
 * <pre>
 * MemoryLruCache<String, Bitmap> bitmapCache = new MemoryLruCache<String, Bitmap>(4 * 1024 * 1024) {
 * 	protected int sizeOf(String key, Bitmap value) {
 * 		return value.getByteCount();
 * 	}
 * };
 * </pre>
 * 
 * <p>
 * This class is thread-safe. Perform multiple cache operations atomically by synchronizing on the cache: synchronized (cache) { if (cache.get("foo") == null) {
 * cache.put("foo", "bar"); } }
 */
public class MemoryLruCache<K, V> {

    /**
     * Access-ordered: get moves an entry to the end, and trimming takes from the start, the least
     * recently used.
     */
    private final LinkedHashMap<K, V> map;

    /** Size of this cache in units. Not necessarily the number of elements. */
    private int size;

    private int maxSize;

    private int putCount;

    private int createCount;

    private int evictionCount;

    private int hitCount;

    private int missCount;

    /**
     * Keys whose evicted bitmaps are not recycled.
     */
    private List<K> pinnedKeys;

    /**
     * @param maxSize
     *            for caches that do not override {@link #sizeOf}, this is the maximum number of entries in the cache. For all other caches, this is the maximum sum of the sizes of the entries in
     *            this cache.
     */
    public MemoryLruCache(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        this.maxSize = maxSize;
        // Capacity 0 with access order; the map grows as entries are added.
        this.map = new LinkedHashMap<K, V>(0, 0.75f, true);
        this.pinnedKeys = new ArrayList<K>();
    }

    /**
     * Returns the value for {@code key} if it exists in the cache or can be created by {@code #create}. If a value was returned, it is moved to the head of the queue. This returns null if a value is
     * not cached and cannot be created.
     */
    final public V get(K key) {
        if (key == null) {
            throw new NullPointerException("key == null");
        }

        V mapValue;
        synchronized (this) {
            mapValue = map.get(key);
            if (mapValue != null) {
                hitCount++;
                return mapValue;
            }
            missCount++;
        }

        /*
         * Attempt to create a value. This may take a long time, and the map may be different when create() returns. If a conflicting value was added to the map while create() was working, we leave
         * that value in the map and release the created value.
         */

        V createdValue = create(key);
        if (createdValue == null) {
            return null;
        }

        synchronized (this) {
            createCount++;
            mapValue = map.put(key, createdValue);

            if (mapValue != null) {
                // There was a conflict so undo that last put
                map.put(key, mapValue);
            } else {
                // Size grows only when the created value is kept.
                size += safeSizeOf(key, createdValue);
            }
        }

        if (mapValue != null) {
            entryRemoved(false, key, createdValue, mapValue);
            return mapValue;
        } else {
            // Trimming runs outside the lock, so callers may briefly see size above maxSize.
            trimToSize(maxSize);
            return createdValue;
        }
    }

    /**
     * Replaces the whole list; an empty list unpins everything. Lookups against it are linear in
     * its length.
     */
    public synchronized void pinKeys(List<K> keys) {
        pinnedKeys.clear();
        pinnedKeys.addAll(keys);
    }

    /**
     * Caches {@code value} for {@code key}. The value is moved to the head of the queue.
     * 
     * @return the previous value mapped by {@code key}.
     */
    final public V put(K key, V value) {
        if (key == null || value == null) {
            throw new NullPointerException("key == null || value == null");
        }

        V previous;
        synchronized (this) {
            putCount++;
            // The new value's size is added before the replaced value's is subtracted, so
            // replacing a key nets the difference.
            size += safeSizeOf(key, value);
            previous = map.put(key, value);
            if (previous != null) {
                size -= safeSizeOf(key, previous);
            }
        }

        if (previous != null) {
            // Reported with evicted false, so the default entryRemoved does not recycle a replaced
            // bitmap.
            entryRemoved(false, key, previous, value);
        }

        trimToSize(maxSize);
        return previous;
    }

    private int safeSizeOf(K key, V value) {
        int result = sizeOf(key, value);
        if (result < 0) {
            throw new IllegalStateException("Negative size:" + key + "=" + value);
        }
        return result;
    }

    /**
     * Remove the eldest entries until the total of remaining entries is at or below the requested size.
     * 
     * @param maxSize
     *            the maximum size of the cache before returning. May be -1 to evict even 0-sized elements.
     */
    private void trimToSize(int maxSize) {
        while (true) {

            K key;
            V value;
            synchronized (this) {
                // Inconsistent bookkeeping ends the trim instead of evicting further.
                if (size < 0 || (map.isEmpty() && size != 0)) {
                    break;
                }

                // With maxSize -1 this only stops once the map is empty, so zero-sized entries are
                // removed too.
                if (size <= maxSize || map.isEmpty()) {
                    break;
                }

                Map.Entry<K, V> toEvict = map.entrySet().iterator().next();
                key = toEvict.getKey();
                value = toEvict.getValue();
                map.remove(key);
                size -= safeSizeOf(key, value);
                evictionCount++;
            }

            // Called once per evicted entry, after the lock is released.
            entryRemoved(true, key, value, null);
        }
    }

    /**
     * Removes the entry for {@code key} if it exists.
     * 
     * @return the previous value mapped by {@code key}.
     */
    final public V remove(K key) {
        if (key == null) {
            throw new NullPointerException("key == null");
        }

        V previous;
        synchronized (this) {
            previous = map.remove(key);
            if (previous != null) {
                size -= safeSizeOf(key, previous);
            }
        }

        if (previous != null) {
            entryRemoved(false, key, previous, null);
        }

        return previous;
    }

    /**
     * Called for entries that have been evicted or removed. This method is invoked when a value is evicted to make space, removed by a call to {@link #remove}, or replaced by a call to
     * {@link #put}. The default implementation recycles evicted bitmaps whose keys are not pinned.
     * 
     * <p>
     * The method is called without synchronization: other threads may access the cache while this method is executing.
     * 
     * @param evicted
     *            true if the entry is being removed to make space, false if the removal was caused by a {@link #put} or {@link #remove}.
     * @param newValue
     *            the new value for {@code key}, if it exists. If non-null, this removal was caused by a {@link #put}. Otherwise it was caused by an eviction or a {@link #remove}.
     */
    protected void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {
    	 //---bitmap回收在此---//
		if(evicted && oldValue instanceof Bitmap){
			// The pin check holds the cache lock, so pinKeys cannot change the list during the
			// check. Removed or replaced values are never recycled here.
			synchronized (this) {
				if(!pinnedKeys.contains(key)){
					((Bitmap)oldValue).recycle();
					Log.v("", "release bitmap key: "+key.toString());
				}
			}
			
		}
    }

    /**
     * Called after a cache miss to compute a value for the corresponding key. Returns the computed value or null if no value can be computed. The default implementation returns null.
     * 
     * <p>
     * The method is called without synchronization: other threads may access the cache while this method is executing.
     * 
     * <p>
     * If a value for {@code key} exists in the cache when this method returns, the created value will be released with {@link #entryRemoved} and discarded. This can occur when multiple threads
     * request the same key at the same time (causing multiple values to be created), or when one thread calls {@link #put} while another is creating a value for the same key.
     */
    protected V create(K key) {
        return null;
    }

    /**
     * Returns the size of the entry for {@code key} and {@code value} in user-defined units. The default implementation returns 1 so that size is the number of entries and max size is the maximum
     * number of entries.
     * 
     * <p>
     * An entry's size must not change while it is in the cache.
     */
    protected int sizeOf(K key, V value) {
        return 1;
    }

    /**
     * Clear the cache, calling {@link #entryRemoved} on each removed entry.
     */
    final public void evictAll() {
        trimToSize(-1); // -1 will evict 0-sized elements
    }

    @Override
    synchronized public final String toString() {
        int accesses = hitCount + missCount;
        // Integer percentage, truncated: 2 hits and 1 miss give 66. With no accesses it is 0.
        int hitPercent = accesses != 0 ? (hitCount * 100 / accesses) : 0;
        return String.format("LruCache[maxSize=%d,hits=%d,misses=%d,hitRate=%d%%]", maxSize, hitCount, missCount,
                hitPercent);
    }
}
