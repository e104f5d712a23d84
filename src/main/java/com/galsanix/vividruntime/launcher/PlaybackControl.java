/*
 * Interface with four operations: setting int values, resolving an index to an int, resetting and
 * releasing.
 */
package com.galsanix.vividruntime.launcher;

public interface PlaybackControl {
    void release();

    void reset();

    int resolveIndex(int i);

    void setValues(int[] iArr);
}
