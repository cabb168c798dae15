/*
 * Picks photos from device albums up to 9, counting those chosen earlier and passed in as
 * "selectedNum". onCreate reads that extra and makes a UUID file name for a camera shot. getImages
 * then scans MediaStore on a worker thread, groups readable .jpg paths into ImageFloder objects by
 * directory name, sorts them largest first and posts 0x110. mHandler handles that message by
 * binding the first album to an ImageAdapter and building the album popup. Selections live in a
 * static list that the adapters change directly. OK returns them as "imageList" with result code
 * 1, and a successful camera capture returns "lastPhotoName" with result code 2.
 */
package com.dralelio.sharepictures.ui.photoalbum;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.ui.BaseActivity;
import com.dralelio.sharepictures.utils.ProgressDialogUtils;
import com.dralelio.sharepictures.utils.UUIDGenerator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class SelectPhotoActivity extends BaseActivity implements View.OnClickListener, ListImageDirPopupWindow.OnImageDirSelected {

    /**
     * Static, but replaced with a new empty ArrayList on every onCreate; every ImageAdapter gets
     * this same instance, so selections persist across album switches.
     */
    private static List mSelectedImage;
    private ImageView btn_ok;
    private ImageAdapter imageAdapter;
    ListImageDirPopupWindow mListImageDirPopupWindow;
    List mImageFloders = new ArrayList();
    ProgressDialog mProgressDialog;
    /**
     * Keyed by the last path segment only, so directories with the same name under different
     * parents merge into one album.
     */
    HashMap mImageFloder = new HashMap<>();
    int totalCount = 0;
    private GridView mGirdView;
    private List mImgs;

    private TextView mImageCount;
    private String lastPhotoName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_photo);
        mSelectedImage = new ArrayList();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        tv_center.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.fenlei_xia, 0);

        Bundle bundle = getIntent().getExtras();
        // Photos already chosen before this screen; they count against the 9-photo cap and seed
        // the counter text.
        selectedNum = bundle.getInt("selectedNum");
        // Given to every ImageAdapter as the camera output name and returned unchanged in the
        // capture result.
        lastPhotoName = UUIDGenerator.getUUID()+".webp";

        // initView must come first because the handler and setSelectCount use the views it looks
        // up; initEvent's listener tolerates the popup not being built yet.
        initView();// 初始化ui
        getImages();// 初始化数据
        initEvent();// 初始化事件
    }

    @Override
    protected void configTitleView() {
        setCenterText("请选择照片", 0, 0);
        btn_ok = (ImageView) findViewById(R.id.btn_ok);
        btn_ok.setBackgroundResource(R.drawable.queding);
        btn_ok.setOnClickListener(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 10:
                if(resultCode==RESULT_OK){
                    //收回该活动
                    Intent intent = new Intent();
                    intent.putExtra("lastPhotoName", lastPhotoName);
                    // Result code 2 lets the caller tell a camera capture apart from the code 1
                    // returned by the OK button.
                    setResult(2,intent);
                    finish();
                }
                break;
            default:
                break;
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // 完成按钮事件
                ProgressDialogUtils.show(context);
                Intent intent = new Intent();
                // The cast holds because onCreate always assigns an ArrayList.
                intent.putStringArrayListExtra("imageList", (ArrayList) mSelectedImage);
                setResult(1, intent);
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Static so the static setSelectCount can be called from the adapters, which have no reference
     * to it otherwise.
     */
    private static TextView tv_selected_count;
    public static int selectedNum;

    private void initView() {
        mGirdView = (GridView) findViewById(R.id.gridview);
        mImageCount = (TextView) findViewById(R.id.id_total_count);
        tv_selected_count = (TextView) findViewById(R.id.tv_selected_count);

    }

    /**
     * Projection order matters: the scan reads the file path with getString(1), which is DATA
     * here.
     */
    static final String[] STORE_IMAGES = {
            MediaStore.Images.Media.DISPLAY_NAME,  // 显示名称
            MediaStore.Images.Media.DATA,  // 数据
            MediaStore.Images.Media.LONGITUDE,// 图片生成的时候，经度纬度
            MediaStore.Images.Media._ID, //id
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,  // 在相册中显示的名称
    };


    /**
     * 利用ContentProvider 扫描手机中的图片，扫描在子线程中进行
     */
    private void getImages() {
        // Without mounted storage no dialog or scan starts, the handler never runs and the grid
        // stays empty.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
            return;
        }
        mProgressDialog = ProgressDialog.show(this, null, "正在加载...");

        new Thread(new Runnable() {
            @Override
            public void run() {
                String firstImagePath = null;
                Cursor mCursor = MediaStore.Images.Media.query(getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, STORE_IMAGES);
                if (mCursor == null) {
                    // A null cursor still posts 0x110 so the progress dialog is dismissed;
                    // data2View then returns early on the empty album list.
                    mHandler.sendEmptyMessage(0x110);
                    return;
                }
                Log.e("TAG", mCursor.getCount() + "");
                while (mCursor.moveToNext()) {
                    //获取图片的路径
                    String path = mCursor.getString(1);
                    // The suffix match is case-sensitive, so ".JPG", ".jpeg" and ".png" files are
                    // skipped.
                    if(path == null || !path.endsWith(".jpg")){
                        continue;
                    }
                    System.out.println("---------------------");
                    System.out.println(path);
                    System.out.println("----------------------");
                    File file = new File(path);
                    if (!file.exists()) continue;
                    // Files under 1000 bytes are skipped as well as missing ones.
                    if (file.length() < 1000) continue;
                    Log.e("TAG", path);
                    if (firstImagePath == null)
                        firstImagePath = path;
                    //获取该图片的父路径名
                    File parentFile = new File(path).getParentFile();

                    if (parentFile == null) continue;
                    String dirPath = parentFile.getAbsolutePath();

                    //利用一个HashMap来保存相册，通过相册名称来判断相册是否已经被初始化
                    ImageFloder imageFloder = null;
                    //获取相册名称
                    String dirName = dirPath.substring(dirPath.lastIndexOf(File.separator) + 1);


                    if (mImageFloder.containsKey(dirName)) {
                        imageFloder = (ImageFloder) mImageFloder.get(dirName);
                        //获取该相册的图片列表
                        ArrayList imageList = imageFloder.getImageList();
                        imageList.add(path);
                        //保存相册列表
                        imageFloder.setImageList(imageList);
                    } else {
                        imageFloder = new ImageFloder();
                        imageFloder.setDir(dirName);
                        // The first qualifying image found in a directory becomes that album's
                        // cover path.
                        imageFloder.setFirstImagePath(path);

                        ArrayList imageList = imageFloder.getImageList();
                        imageList.add(path);
                        imageFloder.setImageList(imageList);
                        mImageFloder.put(dirName, imageFloder);
                    }
                }
                mCursor.close();

                mImageFloders.clear();
                // Album objects are collected only after the cursor loop, so the list is complete
                // before the UI thread reads it.
                mImageFloders.addAll(mImageFloder.values());

                CompareImageCountList compareImageCountList = new CompareImageCountList();
                // Largest album first, because data2View always shows index 0 at start.
                Collections.sort(mImageFloders, compareImageCountList);

                //任务完成后，通知主线程去更新UI
                mHandler.sendEmptyMessage(0x110);
            }
        }).start();

    }

    /**
     * Created during construction on the UI thread, so handleMessage runs there; every message
     * does the same dismiss and bind regardless of what.
     */
    Handler mHandler = new Handler() {


        @Override
        public void handleMessage(Message msg) {

            mProgressDialog.dismiss();
            //为View绑定数据
            data2View();
            //初始化展示文件样式的popupwindow
            initListDirPopupWindw();
        }
    };

    /**
     * 为View绑定数据
     */
    final void data2View() {
        // With no albums nothing is bound, so the count label and counter text keep their layout
        // defaults.
        if (mImageFloders == null || mImageFloders.size() == 0) {
            return;
        }
        mImgs = ((ImageFloder) mImageFloders.get(0)).getImageList();

        //创建适配器
        imageAdapter = new ImageAdapter(this, mImgs, mSelectedImage, mGirdView, lastPhotoName);
        mGirdView.setAdapter(imageAdapter);

        mImageCount.setText(((ImageFloder) mImageFloders.get(0)).getCount() + "张");
        //设置顶部的相册名称
        String dir = ((ImageFloder) mImageFloders.get(0)).getDir();
        if (dir != null) {
            setCenterText(dir, 0, 0);
        }
        setSelectCount(selectedNum);
    }

    public static void setSelectCount(int count){
        // Formats the running total against the cap: 3 gives "3 / 9张".
        tv_selected_count.setText(count + " / 9" + "张");
    }

    /**
     * 初始化展示的文件样式的popwindow
     */
    final void initListDirPopupWindw() {
        mListImageDirPopupWindow = new ListImageDirPopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                mImageFloders, LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_dir, null));

        mListImageDirPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = SelectPhotoActivity.this.getWindow().getAttributes();
                // Restores the window to full opacity whenever the popup closes.
                lp.alpha = 1f;
                SelectPhotoActivity.this.getWindow().setAttributes(lp);
            }
        });
        //设置选择文件的监听器
        mListImageDirPopupWindow.setOnImageDirSelected(this, 0);
    }

    @Override
    public void selected(ImageFloder floder, int position) {
        // Reads from mImageFloders by position rather than using the floder argument, so popup
        // positions must follow the same sorted order.
        mImgs = ((ImageFloder) mImageFloders.get(position)).getImageList();

        //重新给适配器设置数据
        imageAdapter = new ImageAdapter(this, mImgs, mSelectedImage, mGirdView, lastPhotoName);
        mGirdView.setAdapter(imageAdapter);

        mImageCount.setText(floder.getCount() + "张");
        setCenterText(floder.getName(), 0, 0);
        //隐藏popwindow
        mListImageDirPopupWindow.dismiss();
    }

    private void initEvent() {
        tv_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the scan finishes are ignored because the popup is only built in the
                // handler.
                if (mListImageDirPopupWindow == null) return;
                mListImageDirPopupWindow.setAnimationStyle(R.style.popAnim_styles);
                mListImageDirPopupWindow.showAsDropDown(rl_head, 0, 0);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        //隐藏或者显示右侧按钮
        if(mSelectedImage.size()==0){
            hasRightButton = false;
        }else {
            hasRightButton = true;
        }
    }
}
