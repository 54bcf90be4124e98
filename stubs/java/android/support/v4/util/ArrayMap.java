package android.support.v4.util;

/**
 * Stand-in for android.support.v4.util.ArrayMap of the old Android support library (not served;
 * VK SDK 2.0.0 links against it): the androidx ArrayMap under its old name.
 */
public class ArrayMap<K, V> extends androidx.collection.ArrayMap<K, V> {
}
