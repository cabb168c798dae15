/*
 * Binds file names from a single directory into CommonAdapter item views, turning each into a full
 * path with mDirPath + "/" + name. That full path is the key stored in the shared mSelectedImage
 * list. Clicks toggle it under the same 9-photo cap, which includes
 * SelectPhotoActivity.selectedNum, and update the activity's static counter. Selected images get a
 * lighter filter than in ImageAdapter.
 */
package com.dralelio.sharepictures.ui.photoalbum;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.utils.ToastUtil;

import java.io.File;
import java.util.List;

public class MyImageAdapter extends CommonAdapter {

    String mDirPath;
    List mSelectedImage;
    Context context;

    public MyImageAdapter(Context context, List mDatas, int itemLayoutId, String mDirPath, List mSelectedImage) {
        super(context, mDatas, itemLayoutId);
        this.context = context;
        this.mDirPath = mDirPath;
        this.mSelectedImage = mSelectedImage;
    }

    @Override
    public void convert(ImageViewHolder helper, Object item) {
        // Casts the untyped item to String; any other element type throws ClassCastException.
        convert(helper, (String) item);
    }

    public void convert(ImageViewHolder vh, final String item) {
        // Starts from the placeholder and an unchecked box so that only the selection check at the
        // end of the method can mark this item chosen.
        vh.setImageResource(R.id.id_item_image, R.drawable.pictures_no);
        vh.setImageResource(R.id.id_item_select, R.drawable.checkbox_unchecked);

        // The same concatenation is used for every contains, add and remove, so the list keys stay
        // consistent: "/sdcard/DCIM" and "a.jpg" give "/sdcard/DCIM/a.jpg".
        String path = mDirPath + "/" + item;
        File file = new File(path);
        System.out.println(file.length());
        vh.setImageByUrl(R.id.id_item_image, path);
        final ImageView imageView = (ImageView) vh.getView(R.id.id_item_image);
        final ImageView selectView = (ImageView) vh.getView(R.id.id_item_select);

        // Cleared here and reapplied at the end only when the path is already selected.
        imageView.setColorFilter(null);
        //设置imageView的点击事件
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 已经选择过该图片
                if (mSelectedImage.contains(mDirPath + "/" + item)) {
                    mSelectedImage.remove(mDirPath + "/" + item);
                    selectView.setImageResource(R.drawable.checkbox_unchecked);
                    imageView.setColorFilter(null);
                } else {
                    // 未选择该图片
                    if (mSelectedImage.size() + SelectPhotoActivity.selectedNum == 9) {
                        // Reached when the already-chosen count plus this list equals 9, so the
                        // total never grows past the cap by tapping.
                        ToastUtil.show(context, "已经达到最大数目");
                        return;
                    }
                    mSelectedImage.add(mDirPath + "/" + item);
                    selectView.setImageResource(R.drawable.checkbox_checked);
                    imageView.setColorFilter(Color.parseColor("#77000000"));
                }
                // Keeps the activity's static counter text in step after every accepted toggle.
                SelectPhotoActivity.setSelectCount(mSelectedImage.size()+SelectPhotoActivity.selectedNum);
            }
        });
        /**
         * 已经选择过的图片，显示出选择过的效果
         */
        if (mSelectedImage.contains(mDirPath + "/" + item)) {
            selectView.setImageResource(R.drawable.checkbox_checked);
            imageView.setColorFilter(Color.parseColor("#77000000"));
        }

    }
}
