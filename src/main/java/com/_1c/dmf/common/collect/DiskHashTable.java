/*
 * Multimap that keeps keys in memory and stores values through an id-addressed storage, by default
 * a SerializedStorage over a FileRandomAccessByteRepository, indexed by an open-addressing table
 * with linear probing. Each slot holds an index into the key list and the storage id of its value;
 * every put takes a new slot, so a repeated key occupies several slots. get walks from the key's
 * home slot to the first empty slot, collecting matching entries. Removal is unsupported, so probe
 * runs are never broken, and the table doubles once load passes about 40%.
 */
package com._1c.dmf.common.collect;

import com.e1c.annotations.Nullable;
import com.google.common.collect.HashMultiset;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multiset;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import java8.lang.Iterables;
import java8.util.Maps;

public final class DiskHashTable<K, V> implements Multimap<K, V>, AutoCloseable {
    /**
     * Slots are split into rows of 4096 (2^12): the high bits of a slot index pick the row and the
     * low 12 bits the column, e.g. slot 5000 is row 1, column 904.
     */
    private static final int PART_SIZE_LOG = 12;
    private static final int PART_SIZE = 1 << PART_SIZE_LOG;
    private static final int PART_SIZE_MOD_MASK = PART_SIZE - 1;
    private static final int DEFAULT_INITIAL_CAPACITY = 1048576;

    private int capacity;
    private int size;
    /**
     * Per slot, an index into keys; 0 means empty.
     */
    private int[][] keyRefs;
    /**
     * Per slot, the storage id of the value paired with that key index.
     */
    private long[][] valueRefs;
    private List<K> keys;
    private final IDataByIdStorage<V> values;

    public static <K, V> DiskHashTable<K, V> create(IDataSerializer<V> dataSerializer) {
        return create(dataSerializer, DEFAULT_INITIAL_CAPACITY);
    }

    public static <K, V> DiskHashTable<K, V> create(IDataSerializer<V> dataSerializer, int initialCapacity) {
        return create(new SerializedStorage<>(dataSerializer, new FileRandomAccessByteRepository()), initialCapacity);
    }

    static <K, V> DiskHashTable<K, V> create(IDataByIdStorage<V> values, int initialCapacity) {
        // Scales the request by 2.5 and rounds up to a power of two no smaller than 2^20, so
        // masking a hash with capacity - 1 gives a slot; e.g. 1,000,000 becomes 2,500,000 and then
        // 4,194,304.
        initialCapacity = (initialCapacity << 1 /* * 2 */) + (initialCapacity >> 1) /* / 2 */;
        int powerOfTwo;
        for (powerOfTwo = DEFAULT_INITIAL_CAPACITY; powerOfTwo < initialCapacity; powerOfTwo <<= 1) {
        }
        return new DiskHashTable<>(values, powerOfTwo);
    }

    private DiskHashTable(IDataByIdStorage<V> values, int initialCapacity) {
        this.capacity = initialCapacity;
        this.size = 0;
        // Allocates one row more than capacity needs; probing wraps at the end of the row array,
        // not at capacity.
        this.keyRefs = new int[(capacity / PART_SIZE) + 1][PART_SIZE];
        this.valueRefs = new long[(capacity / PART_SIZE) + 1][PART_SIZE];
        this.keys = Lists.newArrayListWithCapacity(initialCapacity / 2);
        // Index 0 is a placeholder so a slot value of 0 means empty; callers see keys from index 1.
        keys.add(null);
        this.values = values;
    }

    @Override
    public boolean put(@Nullable K key, @Nullable V value) {
        // Grows when size * 2.5 exceeds capacity; at capacity 1,048,576 this triggers on the put
        // made when 419,431 entries are already stored. The load bound keeps empty slots
        // available, so the probe loop below ends.
        if ((size << 1 /* * 2 */ ) + (size >> 1 /* / 2 */) > capacity)
            grow();
        size++;
        // Masking with capacity - 1 keeps the slot non-negative even for negative hash codes.
        int cursor = hash(key) & (capacity - 1);
        int i = cursor >>> PART_SIZE_LOG;
        int j = cursor & PART_SIZE_MOD_MASK;
        while (keyRefs[i][j] != 0) {
            if (++j == PART_SIZE) {
                j = 0;
                if (++i == keyRefs.length)
                    i = 0;
            }
        }
        // The value is stored first; the slot then records the new key's index, which is at least
        // 1 because of the placeholder.
        long valueId = values.addAndGetId(value);
        keys.add(key);
        keyRefs[i][j] = keys.size() - 1;
        valueRefs[i][j] = valueId;
        return true;
    }

    @Override
    @Deprecated
    public boolean remove(@Nullable Object key, @Nullable Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean putAll(@Nullable K key, Iterable<? extends V> values) {
        Iterables.forEach(values, value -> put(key, value));
        return true;
    }

    @Override
    public boolean putAll(Multimap<? extends K, ? extends V> multimap) {
        Maps.forEach(multimap.asMap(), (key, values) -> putAll(key, values));
        return true;
    }

    @Override
    @Deprecated
    public Collection<V> replaceValues(@Nullable K key, Iterable<? extends V> values) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public Collection<V> removeAll(@Nullable Object key) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public boolean isEmpty() {
        return size == 0;
    }

    @Override
    public boolean containsKey(@Nullable Object key) {
        // Scans the whole key list rather than probing, so it costs time proportional to the
        // number of puts.
        return keys.subList(1, keys.size()).contains(key);
    }

    @Override
    public boolean containsValue(@Nullable Object value) {
        return values.contains(value);
    }

    @Override
    @Deprecated
    public boolean containsEntry(@Nullable Object key, @Nullable Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<V> get(@Nullable K key) {
        List<Long> valueIds = Lists.newArrayList();
        // Probes from the home slot until an empty slot; entries of other keys in the run are
        // skipped, and an absent key yields an empty list.
        int cursor = hash(key) & (capacity - 1);
        int i = cursor >>> PART_SIZE_LOG;
        int j = cursor & PART_SIZE_MOD_MASK;
        while (keyRefs[i][j] != 0) {
            if (Objects.equals(keys.get(keyRefs[i][j]), key)) {
                valueIds.add(valueRefs[i][j]);
            }
            if (++j == PART_SIZE) {
                j = 0;
                if (++i == keyRefs.length)
                    i = 0;
            }
        }
        // Values are loaded from storage only after the probe, in the order their slots were met.
        List<V> result = Lists.newArrayListWithCapacity(valueIds.size());
        for (Long valueId : valueIds) {
            result.add(values.getById(valueId));
        }
        return result;
    }

    @Override
    public Set<K> keySet() {
        // Builds a fresh copy on each call; changing it does not affect the table.
        return Sets.newHashSet(keys.subList(1, keys.size()));
    }

    @Override
    public Multiset<K> keys() {
        // Counts a key once per put.
        return HashMultiset.create(keys.subList(1, keys.size()));
    }

    public Iterator<K> keysIterator() {
        return keys.subList(1, keys.size()).iterator();
    }

    @Override
    public Collection<V> values() {
        // Returns the value storage itself as the collection view.
        return values;
    }

    @Override
    @Deprecated
    public Collection<Map.Entry<K, V>> entries() {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public Map<K, Collection<V>> asMap() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void close() {
        // Storage is closed only if it is AutoCloseable, and any exception from closing is
        // discarded.
        if (values instanceof AutoCloseable) {
            try {
                ((AutoCloseable)values).close();
            } catch (Exception ignored) {
            }
        }
    }

    private void grow() {
        // Doubling keeps the capacity a power of two; only key indexes and value ids move, while
        // keys and stored values stay where they are.
        int newCapacity = capacity << 1;
        int[][] newKeyRefs = new int[newCapacity >>> PART_SIZE_LOG][PART_SIZE];
        long[][] newValueRefs = new long[newCapacity >>> PART_SIZE_LOG][PART_SIZE];
        for (int i = 0; i < keyRefs.length; i++) {
            for (int j = 0; j < keyRefs[i].length; j++) {
                if (keyRefs[i][j] != 0) {
                    // Each occupied slot is rehashed with the new mask, because a key's home slot
                    // depends on capacity.
                    int pos = hash(keys.get(keyRefs[i][j])) & (newCapacity - 1);
                    int newI = pos >>> PART_SIZE_LOG;
                    int newJ = pos & PART_SIZE_MOD_MASK;
                    while (newKeyRefs[newI][newJ] != 0) {
                        if (++newJ == PART_SIZE) {
                            newJ = 0;
                            if (++newI == newKeyRefs.length)
                                newI = 0;
                        }
                    }
                    newKeyRefs[newI][newJ] = keyRefs[i][j];
                    newValueRefs[newI][newJ] = valueRefs[i][j];
                }
            }
        }
        this.capacity = newCapacity;
        this.keyRefs = newKeyRefs;
        this.valueRefs = newValueRefs;
    }

    private static int hash(@Nullable Object key) {
        if (key == null) {
            return 0;
        } else if (key instanceof Integer) {
            // Integer keys have their bits mixed with xor-shifts and multiplies so consecutive
            // integers spread over slots instead of forming one long probe run; other keys use
            // hashCode, and null maps to 0.
            int x = (Integer) key;
            x = ((x >>> 16) ^ x) * 0x45d9f3b;
            x = ((x >>> 16) ^ x) * 0x45d9f3b;
            x = (x >>> 16) ^ x;
            return x;
        }
        return key.hashCode();
    }

}
