package android.support.v4.util;

/**
 * Stand-in for android.support.v4.util.LongSparseArray of the old Android support library (not
 * served; VK SDK 2.0.0 links against it): the androidx LongSparseArray under its old name.
 */
public class LongSparseArray<E> extends androidx.collection.LongSparseArray<E> {
}
