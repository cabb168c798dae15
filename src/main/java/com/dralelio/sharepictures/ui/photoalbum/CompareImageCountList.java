/*
 * Orders ImageFloder albums by getCount(), largest first, so sorting with it puts the fullest
 * album at index 0; any other element type throws ClassCastException on the casts.
 */
package com.dralelio.sharepictures.ui.photoalbum;

import java.util.Comparator;

/**
 * 类描述：相册按图片数量降序排序
 */
public class CompareImageCountList implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        ImageFloder i1 = (ImageFloder) lhs;
        ImageFloder i2 = (ImageFloder) rhs;

        int count1 = i1.getCount();
        int count2 = i2.getCount();

        // Returns are inverted relative to natural order: for counts 5 and 12 this returns 1,
        // placing the 12-image album before the 5-image one.
        if (count1 < count2) {
            return 1;
        } else if (count1 == count2) {
            return 0;
        } else {
            return -1;
        }
    }
}
