/*
 * Caches values in two tiers: a LinkedHashMap in access order holds strong references to at most
 * capacity entries, while weakMap keeps a weak reference to every value put, so evicted values
 * stay retrievable until garbage collected. Cleared references land in refQueue, and expungeStale
 * drains it at the start of get and put.
 */
package com.intuit.ems.iopm.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache<K, V> {

    public final HashMap<K, V> lruMap;

    public final HashMap<K, WeakEntry<K, V>> weakMap = new HashMap<K, WeakEntry<K, V>>();

    public ReferenceQueue<V> refQueue = new ReferenceQueue<V>();

    public LruCache(final int capacity) {
        // With access order true, a get moves the entry to the end; with capacity 2, putting a, b,
        // c evicts a from lruMap while weakMap still holds it.
        this.lruMap = new LinkedHashMap<K, V>(16, 0.75F, true) {
            public boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > capacity;
            }
        };

    }

    /**
     * Flush all stale weak refs.
     */
	@SuppressWarnings("unchecked")
    public final void expungeStale() {
        WeakEntry<K, V> entry = null;

        while ((entry = (WeakEntry<K, V>) refQueue.poll()) != null) {
            // The identity check keeps a cleared older reference from removing a newer entry put
            // under the same key.
            if (weakMap.get(entry.key) == entry) {
                weakMap.remove(entry.key);
            }
        }
    }

    public synchronized void clear() {
        lruMap.clear();
        weakMap.clear();
        refQueue = new ReferenceQueue<V>();
    }

    public synchronized V get(K key) {
        expungeStale();

        V answer = lruMap.get(key);
        if (answer != null) {
            return answer;
        }

        WeakEntry<K, V> weakRef = weakMap.get(key);

        return weakRef == null ? null : weakRef.get();
    }

    public synchronized V put(K key, V value) {
        expungeStale();
        lruMap.put(key, value);

        WeakEntry<K, V> refVal = weakMap.put(key, new WeakEntry<K, V>(key, value, this.refQueue));

        return refVal == null ? null : refVal.get();
    }

    public static class WeakEntry<K, V> extends WeakReference<V> {

        public K key;

        public WeakEntry(K key, V value, ReferenceQueue<V> queue) {
            super(value, queue);
            this.key = key;
        }
    }

}
