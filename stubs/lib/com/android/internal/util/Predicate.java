// Stand-in for the old framework interface com.android.internal.util.Predicate, which Fresco 0.13
// links against and which the API 35 android-all jar no longer has.
package com.android.internal.util;

public interface Predicate<T> {

    boolean apply(T t);
}
