/*
 * A single callback that reports which photo was tapped, by its index.
 */
package com.mivorio.dev637672.app700354;

public interface PhotoClickListener {
    void onPhotoClick(int index);
}
