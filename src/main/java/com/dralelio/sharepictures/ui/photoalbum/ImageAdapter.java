/*
 * Supplies the photo picker's GridView cells from a list of image paths, sizing each cell square
 * for three columns from a stored "width" preference. If position 0 holds the literal marker
 * "takePhoto", that cell becomes a camera tile whose click starts the capture intent with request
 * code 10, which SelectPhotoActivity.onActivityResult handles. Every other cell loads a thumbnail
 * through MyNativeImageLoader, and its click toggles the path in mSelectedImage, the list the
 * activity later returns, capped so that list plus SelectPhotoActivity.selectedNum stays at 9.
 * Cells more than three positions outside the visible range are returned without being bound.
 */
package com.dralelio.sharepictures.ui.photoalbum;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.utils.ConstantValue;
import com.dralelio.sharepictures.utils.MyNativeImageLoader;
import com.dralelio.sharepictures.utils.ToastUtil;

import java.io.File;
import java.util.List;

public class ImageAdapter extends BaseAdapter {

    private String lastPhotoName;
    private GridView mGirdView;
    List mSelectedImage;
    SelectPhotoActivity context;
    private List mImgs;

    public ImageAdapter(SelectPhotoActivity context, List mImgs, List mSelectedImage, GridView mGirdView, String lastPhotoName) {
        this.context = context;
        this.mImgs = mImgs;
        this.mSelectedImage = mSelectedImage;
        this.mGirdView = mGirdView;
        this.lastPhotoName = lastPhotoName;
    }

    @Override
    public int getCount() {
        return mImgs.size();
    }

    @Override
    public Object getItem(int position) {
        return mImgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 调用相机拍照
     */
    final void takePhoto() {
        // The output file uses lastPhotoName, the same name the activity puts in its result after
        // the capture succeeds, so both sides must be given the same string.
        File file = new File(ConstantValue.SRC_IMAGE_PATH, lastPhotoName);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        // Request code 10 must match the case in SelectPhotoActivity.onActivityResult, otherwise
        // the captured photo is never reported back.
        context.startActivityForResult(intent, 10);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        int gridview_width = MyPreferencesHelper.getInstance().getIntValue("width");
        // Integer division of the preference value: with a width of 1080 each cell is (1080 - 12)
        // / 3 = 356 pixels square.
        final int ITEM_WIDTH = (gridview_width - 12) / 3;
        final ViewHolder holder;
        View conView;

        if (null == convertView) {
            holder = new ViewHolder();
            conView = LayoutInflater.from(context).inflate(R.layout.grid_view_item, null);

            holder.id_item_image = (ImageView) conView.findViewById(R.id.id_item_image);
            holder.id_item_select = (CheckBox) conView.findViewById(R.id.id_item_select);

            RelativeLayout.LayoutParams para;
            // The cast requires the image's parent in grid_view_item to be a RelativeLayout; any
            // other parent throws ClassCastException here.
            para = (RelativeLayout.LayoutParams) holder.id_item_image.getLayoutParams();
            para.width = ITEM_WIDTH;
            para.height = ITEM_WIDTH;
            holder.id_item_image.setLayoutParams(para);

            conView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled view still shows the previous position's image background and checkbox,
            // so both are reset before rebinding.
            holder.id_item_image.setBackgroundResource(R.color.initbg);
            holder.id_item_select.setBackgroundResource(R.drawable.checkbox_unchecked);
            conView = convertView;
        }

        if (position == 0 && mImgs.get(position).equals("takePhoto")) {
            holder.id_item_image.setImageResource(R.drawable.fenlei_xiangji);
            // The camera tile hides the checkbox, which is why the photo branch sets it visible
            // again when the same view is recycled.
            holder.id_item_select.setVisibility(View.GONE);
            holder.id_item_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //调用相机拍照
                    takePhoto();
                }
            });
        } else {

            holder.id_item_select.setVisibility(View.VISIBLE);
            // The checkbox tag records which position currently owns this holder; the loader
            // callback compares against it to detect reuse.
            holder.id_item_select.setTag(position);

            // Off-screen positions return right away with no image, selection state or new click
            // listener applied.
            if (!needInvalidate(position)) {
                Log.i("position", position + "----5");
                return conView;
            }

            final String path = (String) mImgs.get(position);

            // Selection is shown by two signals together: the checked box and a dark translucent
            // filter over the image.
            if (mSelectedImage.contains(path)) {
                holder.id_item_select.setBackgroundResource(R.drawable.checkbox_checked);
                holder.id_item_image.setColorFilter(Color.parseColor("#bb000000"));
            } else {
                holder.id_item_select.setBackgroundResource(R.drawable.checkbox_unchecked);
                holder.id_item_image.setColorFilter(null);
                Log.i("position", position + "----4");
            }

            holder.id_item_image.setTag(path);

            // The loader is asked for a fixed 100 by 100 size, independent of ITEM_WIDTH.
            Point point = new Point(100, 100);
            // A non-null return is shown immediately below; the callback handles an image that
            // arrives later.
            Bitmap bitmap = MyNativeImageLoader.getInstance().loadNativeImage(path,
                    point, new MyNativeImageLoader.MyNativeImageCallBack() {

                        @Override
                        public void onImageLoader(Bitmap bitmap, String path) {

                            // If the holder was rebound to another position while loading, the
                            // result is dropped so the wrong picture never appears in the cell.
                            if ((Integer) holder.id_item_select.getTag() != position) {
                                Log.i("position", position + "--2");
                                return;
                            }

                            if (null != bitmap && null != holder.id_item_image) {
                                holder.id_item_image.setImageBitmap(bitmap);
                            } else {
                                holder.id_item_image.setImageResource(R.color.initbg);
                                Log.i("position", position + "----1");
                            }
                        }

                    });

            if ((Integer) holder.id_item_select.getTag() == position) {
                if (null != bitmap) {
                    holder.id_item_image.setImageBitmap(bitmap);
                } else {
                    holder.id_item_image.setImageResource(R.color.initbg);
                    Log.i("position", position + "----3");
                }

                holder.id_item_image.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {


                        if (mSelectedImage.contains(path)) {//图片已经被选择
                            mSelectedImage.remove(path);
                            holder.id_item_select.setBackgroundResource(R.drawable.checkbox_unchecked);
                            holder.id_item_image.setColorFilter(null);
                        } else {//选择图片
                            // Already-chosen photos count against the limit: with selectedNum 3
                            // and six paths selected, 6 + 3 = 9 and the seventh tap only shows the
                            // toast.
                            if (mSelectedImage.size() + SelectPhotoActivity.selectedNum == 9) {//如果选择的图片已达到最大数目，提示
                                ToastUtil.show(context, "已经达到最大数目");
                                return;
                            }
                            //将选择的图片添加
                            mSelectedImage.add(path);
                            holder.id_item_select.setBackgroundResource(R.drawable.checkbox_checked);
                            holder.id_item_image.setColorFilter(Color.parseColor("#bb000000"));
                        }
                        //选择的图片数量显示
                        SelectPhotoActivity.setSelectCount(mSelectedImage.size() + SelectPhotoActivity.selectedNum);
                    }
                });
            }
        }
        return conView;
    }

    /**
     * Binds only positions within three of the visible range: with the first visible at 6 and last
     * at 20, positions 3 through 23 return true.
     */
    protected boolean needInvalidate(int position) {

        int firstPosition = mGirdView.getFirstVisiblePosition();
        int lastPosition = mGirdView.getLastVisiblePosition();

        if (position < firstPosition - 3 || position > lastPosition + 3) {
            return false;//不在要显示的范围内
        }
        return true;
    }

    /**
     * Stored as the view's tag so a recycled cell reuses its looked-up views instead of calling
     * findViewById again.
     */
    public class ViewHolder {
        /**
         * 图片
         */
        public ImageView id_item_image;
        /**
         * 选中图片
         */
        public CheckBox id_item_select;
    }
}
