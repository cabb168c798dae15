/*
 * Screen for composing a picture post: the user adds photos from the camera or an album picker,
 * picks up to three tags and a publish scope, optionally attaches the current address, then sends.
 * Each added image is converted on a background thread into a JPEG, a full WEBP and a 204x204 WEBP
 * thumbnail. Those threads post messages -1, 20, 21 and 10 to the UI-thread handler, which adds
 * PhotoBean cells and finally starts the upload. photoList keeps a type-0 "add" placeholder as its
 * last element until nine photos are listed, and the photo counts in onClick and openGallery
 * subtract it. Tags are fetched from the server and rebuilt from userTagsDao, and the address
 * comes from a periodic LocationClient. Most fields pass through the instance-state bundle into
 * setData, and onCreate must run setView before setData and setMenu last.
 */
package com.dralelio.sharepictures.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.sharepictures.R;
import com.dralelio.sharepictures.adapter.PhotoListAdapter;
import com.dralelio.sharepictures.adapter.TakePhotoLabelAdapter;
import com.dralelio.sharepictures.bean.AddFeedTaskBean;
import com.dralelio.sharepictures.bean.PhotoBean;
import com.dralelio.sharepictures.bean.UserTags;
import com.dralelio.sharepictures.dao.UserTagsDao;
import com.dralelio.sharepictures.httprequest.AddFeedTask;
import com.dralelio.sharepictures.httprequest.AddLabelTask;
import com.dralelio.sharepictures.httprequest.BaseRequest.RequestCallBack;
import com.dralelio.sharepictures.httprequest.LabelTask;
import com.dralelio.sharepictures.thread.CompessPictureThread;
import com.dralelio.sharepictures.thread.SubmitImageThread;
import com.dralelio.sharepictures.ui.photoalbum.SelectPhotoActivity;
import com.dralelio.sharepictures.utils.ConstantValue;
import com.dralelio.sharepictures.utils.ProgressDialogUtils;
import com.dralelio.sharepictures.utils.ToastUtil;
import com.dralelio.sharepictures.utils.UUIDGenerator;
import com.dralelio.sharepictures.view.MyGridView;
import com.dralelio.sharepictures.view.MyTwoGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@SuppressLint("ShowToast")
public class TakePhotoActivity extends BaseActivity implements OnClickListener,OnItemClickListener {
    /**
     * Request codes that onActivityResult switches on: camera capture, album picker and
     * publish-scope screen.
     */
    private static final int TAKE_PHOTO_REQUEST_CODE = 1;
    private static final int GET_PHOTO_REQUEST_CODE = 2;
    private static final int PUBLISH_SCOPE_REQUEST_CODE = 100;
    private MyLocationListener mMyLocationListener;//定位监听器
    private LocationClient mLocationClient;
    private TakePhotoLabelAdapter takePhotoLabelAdapter;
    private PhotoListAdapter photoListAdapter;
    private String photoName;//拍摄的图片名称
    /**
     * Photo cells shown in the grid. Package-visible so AddFeedTaskRequestCallBack can clear it
     * after a successful upload.
     */
    ArrayList photoList;
    private ArrayList labelList;
    /**
     * Tags chosen for the post, capped at three by tabListItemClick; AddFeedTaskRequestCallBack
     * also clears it.
     */
    ArrayList selecterLabelList;
    /**
     * Name of the photo being processed. It is set before the camera starts or from the picker's
     * result, and read again when the handler gets message -1 or 20, so it is kept in the instance
     * state.
     */
    String lastPhotoName;
    private File lastFile;
    private String tokenUid;//token
	/**
	 * Comma-joined default and custom tags from the last showTabList call.
	 */
	private String tags;//标签列表
    private UserTags userTags;
    private UserTagsDao userTagsDao;
    private View popView;//菜单的view对象
    private MyGridView gv_photo_list;//图片列表
    private Button btn_from_gallery;//弹出菜单的从相册选择按钮
    private Button btn_from_camery;//弹出菜单的拍照按钮
    private Button btn_dismiss;//弹出菜单的取消按钮
    private ImageView iv_show_all_tab;//显示全部标签列表的按钮

    private MyTwoGridView gv_tabs_list;//标签列表
    private ImageView iv_publish_scope;//上传权限
    EditText et_label;//输入标签的文本框
    private ImageButton ib_label;//添加标签的按钮
    private CheckBox cb_location;//是否携带地址的按钮
    private TextView tv_publish_scope_display;//当前发布权限显示
    String locationStr;//当前的地址
    /**
     * Coordinates from the last location callback. They stay 0.0 if none arrived and are sent with
     * the upload either way.
     */
    double latitude=0.0,longitude=0.0;//当前的纬度和经度
    boolean locationSuccess=false;//标志是否获取到地址
    TextView tv_location;//显示当前的地址
    PopupWindow myPopupMenu;//弹出菜单
    /**
     * Publish scope: true is mapped to privacy level 0 in uploadMsg, false to 10.
     */
    private boolean isOpen=true;//标志是否公开 true为公开
    /**
     * Static, so its value outlives an instance; setData resets it only on a fresh start, not on
     * restore.
     */
    public static boolean isShowAll=false;//标志是否显示所有标签

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        switch (parent.getId())
        {
            case R.id.gv_photo_list://图片列表的子项点击
                photoListItemClick(position);
                break;
            case R.id.gv_tabs_list://标签列表的子项点击
                tabListItemClick(position);
                break;
        }

    }

    /**
     * 图片列表子项点击
     * @param position
     */
    private void photoListItemClick(int position)
    {
        //如果点击的子项特殊处理
        if(((PhotoBean)photoList.get(position)).getPhotoType()==0)
        {
            //判断菜单
            if(myPopupMenu!=null&&myPopupMenu.isShowing()==false)
            {
                // Only the type-0 placeholder cell reacts. It opens the source menu when the menu
                // exists and is hidden, because openMenu would otherwise close it; taps on real
                // photos do nothing.
                openMenu();
            }
        }
    }

    /**
     * 标签列表子项点击
     * @param position
     */
    private void tabListItemClick(int position)
    {
        // A tap toggles the tag. A selected tag is removed; an unselected one is added only while
        // fewer than three are chosen. For example, with three selected a fourth tap shows the
        // limit toast and changes nothing.
        if(selecterLabelList.contains(labelList.get(position)))
        {
            selecterLabelList.remove(labelList.get(position));
        }
        else
        {
            //选择了达到三个
            if(selecterLabelList.size()>=3)
            {
                ToastUtil.show(context, R.string.toast_tabnum_max);
                return;
            }
            selecterLabelList.add((String) labelList.get(position));
        }

        // The adapter was built with selecterLabelList, so a refresh is enough to show the new
        // selection.
        takePhotoLabelAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Clicks from the title bar, the form and the popup menu's buttons all arrive here.
        switch (v.getId())
        {
            case R.id.iv_show_all_tab://显示所有的标签点击
                try
                {
                    if(takePhotoLabelAdapter!=null)
                    {
                        takePhotoLabelAdapter.setIsShowAll();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_right://发布
            case R.id.tv_right:
                // A size of one means only the placeholder is listed, so nothing is sent until a
                // photo is added and at least one tag is selected.
                if(photoList.size()==1)
                {
                    ToastUtil.show(context, R.string.toast_no_photo);
                    break;
                }
                if(selecterLabelList.size()==0)
                {
                    ToastUtil.show(context, R.string.toast_has_one_label);
                    break;
                }

                // After the dialog is shown, savePicture hands photoList to SubmitImageThread; the
                // flow resumes when the handler receives message 10.
                ProgressDialogUtils.show(context,false);
                savePicture();
                break;
            case R.id.btn_from_gallery://打开相册
                // The menu is showing when its buttons are tapped, so openMenu here closes it
                // before the picker or camera starts. btn_dismiss uses the same toggle just to
                // close it.
                openMenu();
                openGallery();
                break;
            case R.id.ib_menu://弹出菜单
                openMenu();
                break;
            case R.id.ib_label://添加标签
                addLabel();
                break;
            case R.id.btn_from_camery://打开摄像头
                openMenu();
                takePhoto();
                break;
            case R.id.btn_dismiss://收起菜单
                openMenu();
                break;
            case R.id.iv_publish_scope://发布权限
                openPublishRange();
                break;
        }

    }

    /**
     * 打开选择权限页面
     */
    private void openPublishRange()
    {
        // The current scope is passed to the popup, and its result code returns through
        // onActivityResult to resolvePublishRange.
        Intent it=new Intent(context, PublishRangePopupActivity.class);
        it.putExtra("isOpen", isOpen);
        startActivityForResult(it, PUBLISH_SCOPE_REQUEST_CODE);
    }

    /**
     * 保存图片
     */
    private boolean savePicture()
    {
        //拷贝图片
        try
        {
            // SubmitImageThread receives the list and the handler; when a message 10 with a list
            // of strings arrives, the handler calls uploadMsg. The method always returns false.
            new SubmitImageThread(photoList,handler).start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 配置标题显示的内容
     */
    @Override
    protected void configTitleView() {
        setCenterText(R.string.add_text, 0, 0);
    }

    /**
     * 从样式文件获得菜单按钮的view
     */
    private void setMenu()
    {
        // The menu layout is inflated once. The PopupWindow is created focusable (last argument
        // true) so its view can receive the back key handled below.
        popView=mInflater.inflate(R.layout.graph_upload_menu, null, true);
        btn_from_gallery=(Button)popView.findViewById(R.id.btn_from_gallery);
        btn_from_camery=(Button)popView.findViewById(R.id.btn_from_camery);
        btn_dismiss=(Button)popView.findViewById(R.id.btn_dismiss);
        myPopupMenu = new PopupWindow(popView,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        myPopupMenu.setAnimationStyle(R.style.PopupAnimation);

        // 触摸其它地方让PopWindow消失
        myPopupMenu.setOutsideTouchable(true);
        // A background drawable is set together with setOutsideTouchable so touches outside
        // dismiss the window; a transparent one keeps the layout's own look.
        myPopupMenu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // FILL_PARENT makes the menu span the screen width, while its height wraps the buttons.
        myPopupMenu.setWidth(LayoutParams.FILL_PARENT);
        btn_from_gallery.setOnClickListener(this);
        btn_from_camery.setOnClickListener(this);
        btn_dismiss.setOnClickListener(this);
        popView.setOnClickListener(this);
        //监听返回
        popView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean back=false;
                // Back while the menu is showing closes it and returns true to consume the key;
                // otherwise false leaves back to the activity.
                if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
                    if(myPopupMenu!=null)
                    {
                        if(myPopupMenu.isShowing()){
                            openMenu();
                            back=true;
                        } }
                }
                return back;
            }
        });
    }

    /**
     * 初始化图片列表
     */
    private void initPhotoList()
    {
        // The list starts with only the placeholder bean (type 0, name and path "-"), which the
        // adapter shows as the add cell. Photos are inserted before it, so it stays last.
        photoList=new ArrayList();
        PhotoBean photoBean=new PhotoBean();
        photoBean.setPhotoName("-");
        photoBean.setPhotoPath("-");
        photoBean.setPhotoType(0);
        photoList.add(photoBean);
        photoListAdapter=new PhotoListAdapter(this,photoList);
        gv_photo_list.setAdapter(photoListAdapter);
    }

    /**
     * 初始化标签列表
     */
    private void initTabList()
    {
        // Both lists must exist before getTabAndShow, because its callbacks fill labelList and
        // pass both lists to a new adapter.
        selecterLabelList=new  ArrayList();
        labelList=new ArrayList();
        getTabAndShow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setView must come before setData, which uses the grids and text views it looks up.
        // setMenu runs last, so myPopupMenu is null until then, which is why photoListItemClick
        // checks it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.take_photo_view);
        userTagsDao = new UserTagsDao(context);
        setView();
        setData(savedInstanceState);
        setMenu();

    }

    private void setData(Bundle savedInstanceState)
    {
        // A null bundle means a fresh start: read the token, create the lists, request tags and
        // start locating. Otherwise each field saved in onSaveInstanceState is read back under the
        // same key.
        if(savedInstanceState==null)
        {
            isShowAll=false;
            tokenUid= MyPreferencesHelper.getInstance().getStringValue("tokenUid");
            initPhotoList();
            initTabList();
            setLocation();
        }
        else
        {
            photoList=savedInstanceState.getParcelableArrayList("photoList");
            labelList=savedInstanceState.getStringArrayList("labelList");
            selecterLabelList=savedInstanceState.getStringArrayList("selecterLabelList");
            photoName=savedInstanceState.getString("photoName");
            lastPhotoName=savedInstanceState.getString("lastPhotoName");
            tokenUid=savedInstanceState.getString("tokenUid");
            tags=savedInstanceState.getString("tags");
            userTags = savedInstanceState.getParcelable("userTags");
            try
            {
                // When no lastFile was saved, getString returns null, the File constructor throws
                // NullPointerException and the catch leaves lastFile null.
                lastFile=new File(savedInstanceState.getString("lastFile"));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            locationStr=savedInstanceState.getString("locationStr");
            latitude=savedInstanceState.getDouble("latitude");
            longitude=savedInstanceState.getDouble("longitude");
            locationSuccess=savedInstanceState.getBoolean("locationSuccess");
            isOpen=savedInstanceState.getBoolean("isOpen");
            // The adapters are rebuilt from the restored lists, because initPhotoList and
            // getTabAndShow do not run on this path.
            photoListAdapter=new PhotoListAdapter(this,photoList);
            gv_photo_list.setAdapter(photoListAdapter);
            takePhotoLabelAdapter=new TakePhotoLabelAdapter(context,labelList,selecterLabelList);
            gv_tabs_list.setAdapter(takePhotoLabelAdapter);
            if(isOpen)
            {
                tv_publish_scope_display.setText(R.string.publish_scope_open_display);
            }
            else
            {
                tv_publish_scope_display.setText(R.string.publish_scope_private_display);
            }
            // The saved address is reused; location is requested again only when the earlier
            // attempt produced no address.
            if(locationSuccess)
            {
                tv_location.setText(locationStr);
            }
            else
            {
                setLocation();
            }
        }
    }

    private void setView()
    {
        // The right-hand title text serves as the send control. btn_right and tv_right both lead
        // to the same send case in onClick.
        setRightText("发送", 0, 0);
        tv_publish_scope_display=(TextView)findViewById(R.id.tv_publish_scope_display);
        gv_photo_list=(MyGridView)findViewById(R.id.gv_photo_list);
        gv_photo_list.setOnItemClickListener(this);
        gv_tabs_list=(MyTwoGridView)findViewById(R.id.gv_tabs_list);
        gv_tabs_list.setOnItemClickListener(this);
        tv_location=(TextView)findViewById(R.id.tv_location);
        iv_show_all_tab=(ImageView)findViewById(R.id.iv_show_all_tab);
        iv_show_all_tab.setOnClickListener(this);
        et_label=(EditText)findViewById(R.id.et_label);
        ib_label=(ImageButton)findViewById(R.id.ib_label);
        iv_publish_scope=(ImageView)findViewById(R.id.iv_publish_scope);
        ib_label.setOnClickListener(this);
        iv_publish_scope.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        cb_location=(CheckBox)findViewById(R.id.cb_location);
    }

    /**
     * Toggles the popup: it is dismissed when shown, otherwise shown at the bottom of rl_bottom.
     * setMenu must have run first, and the return value is always false.
     */
    final boolean openMenu()
    {

        if(myPopupMenu.isShowing())
        {
            myPopupMenu.dismiss();
        }
        else
        {
            myPopupMenu.showAtLocation((View) findViewById(R.id.rl_bottom),
                    Gravity.BOTTOM, 0, 0);
        }
        return false;
    }

    private void openGallery()
    {
        Intent it=new Intent(context,SelectPhotoActivity.class);
        // selectedNum is the list size minus one, which counts the photos while the placeholder is
        // last; three photos plus the placeholder gives 3.
        it.putExtra("selectedNum", photoList.size()-1);
        startActivityForResult(it, GET_PHOTO_REQUEST_CODE);
    }

    private void takePhoto()
    {
        // A random name ending in ".webp" is later reused for the JPEG, WEBP and thumbnail
        // outputs. lastPhotoName and lastFile are saved in instance state because the activity can
        // be recreated while the camera is open.
        lastPhotoName=UUIDGenerator.getUUID()+".webp";
        lastFile=new File(ConstantValue.SRC_IMAGE_PATH, lastPhotoName);
        Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full image to lastFile in SRC_IMAGE_PATH, where
        // resolvePicture looks it up by name.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(lastFile));
        startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case TAKE_PHOTO_REQUEST_CODE:
                if(resultCode== Activity.RESULT_OK)
                {
                    // Portrait is requested and the thread polls every 10 ms until the
                    // configuration reports portrait. It then posts message -1 so the handler
                    // converts lastPhotoName.
                    new Thread()
                    {
                        public void run() {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            while (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)
                            {
                                try
                                {
                                    sleep(10);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            handler.sendEmptyMessage(-1);
                        };
                    }.start();
                }
                break;
            case GET_PHOTO_REQUEST_CODE:
                // The picker answers with result 1 and an "imageList" of paths, or with result 2
                // and one "lastPhotoName" in SRC_IMAGE_PATH. The single name then goes through the
                // same portrait wait and message -1 as a camera shot, and any other result is
                // ignored.
                if(resultCode==1)
                {
                    //从相册选图片
                    reselovePhotosFromAlbum(data);
                }
                else if(resultCode==2)
                {
                    //返回图片名称 resultCode=2
                    lastPhotoName=data.getExtras().getString("lastPhotoName");
                    lastFile=new File(ConstantValue.SRC_IMAGE_PATH, lastPhotoName);

                    new Thread()
                    {
                        public void run() {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            while (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)
                            {
                                try
                                {
                                    sleep(10);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            handler.sendEmptyMessage(-1);
                        };
                    }.start();
                }
                break;
            case PUBLISH_SCOPE_REQUEST_CODE:
                resolvePublishRange(resultCode);
                break;
        }
    }

    /**
     * 解析返回得到的发布权限
     * @param resultCode 发布权限 1 私有 2 公开
     */
    private void resolvePublishRange(int resultCode)
    {
        // Result code 1 sets private and 2 sets public. Any other code, such as 0 from a cancelled
        // popup, leaves isOpen and its label unchanged.
        switch (resultCode)
        {
            case 1:
                isOpen=false;
                tv_publish_scope_display.setText(R.string.publish_scope_private_display);
                break;
            case 2:
                isOpen=true;
                tv_publish_scope_display.setText(R.string.publish_scope_open_display);
                break;
        }
    }

    /**
     * 解析返回的相册图片
     * @param data
     */
    private void reselovePhotosFromAlbum(Intent data)
    {
        try
        {
            // Each file name is the part after the last separator, so "/x/y/a.jpg" gives "a.jpg".
            // Every image starts its own conversion thread, so several can run at once and each
            // posts its own message 21.
            ArrayList<String> imageList=(ArrayList<String>)data.getExtras().get("imageList");
            String imagePath=null;//要处理的图片路径
            String imageName=null;//要处理的图片名称
            for(int i=0;i<imageList.size();i++)
            {
                imagePath=imageList.get(i);
                imageName=imagePath.substring(imagePath.lastIndexOf(File.separator)+1, imagePath.length());
                resolvePicture(imagePath, imageName);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


    }

    /**
     * Created on the UI thread, so conversion threads post here to touch views. Message -1 starts
     * converting the camera photo, 20 adds it once its JPEG exists, 21 adds an album image, and 10
     * passes the submitted list to uploadMsg.
     */
    Handler handler=new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case -1:
                    ProgressDialogUtils.show(context);
                    resolvePicture(lastPhotoName);
                    break;
                case 20:
                    addBeanToPhotoList(lastPhotoName);
                    ProgressDialogUtils.dismiss();
                    break;
                case 21:

                    // The object is "originalPath,uuidName". When the split gives fewer than two
                    // parts nothing is added, but the dialog is still dismissed.
                    String bundlestring=(String)msg.obj;
                    String[] vals=bundlestring.split(",");
                    if(vals.length>1)
                    {
                        String imagePath=vals[0];
                        String imageName=vals[1];
                        addBeanToPhotoList(imagePath,imageName);
                    }
                    ProgressDialogUtils.dismiss();
                    break;
                case 10:
                    try
                    {
                        if(msg.obj!=null)
                        {
                            ProgressDialogUtils.show(context, false);
                            // The list of strings becomes the feed's photo list inside uploadMsg.
                            List<String>uuidList=(List<String>)msg.obj;
                            uploadMsg(uuidList);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    ProgressDialogUtils.dismiss();
                    break;
            }
        }
    };

    /**
     * 添加图片到list
     * @param imagePath 转换成功的图片名称
     */
    final void addBeanToPhotoList(String imagePath)
    {
        // Camera variant: photoPath comes from lastFile, and the JPEG, WEBP and thumbnail paths
        // join each output directory with the same name.
        PhotoBean photoBean=new PhotoBean();
        photoBean.setPhotoName(imagePath);
        photoBean.setPhotoPath(lastFile.getPath());
        photoBean.setPhotoType(1);
        photoBean.setFromcamera(true);
        photoBean.setJpgPath(ConstantValue.JPEG_IMAGE_PATH+File.separator+imagePath);
        photoBean.setWebpPath(ConstantValue.WEBP_IMAGE_PATH+File.separator+imagePath);
        photoBean.setWebpThumbPath(ConstantValue.WEBP_THUMB_PATH+File.separator+imagePath);
        // Inserting at size-1 keeps the placeholder last. Once the size exceeds nine, a trailing
        // placeholder is dropped: eight photos plus the placeholder plus a new one gives ten,
        // leaving nine photos and no add cell.
        photoList.add(photoList.size()-1,photoBean);
        if(photoList.size()>9)
        {
            if(((PhotoBean)photoList.get(photoList.size()-1)).getPhotoType()==0)
                photoList.remove(photoList.size()-1);
        }
        photoListAdapter.notifyDataSetChanged();
    }
    /**
     * 添加图片到list
     * @param path 原图片路径
     * @param name 转换成功的图片名称
     */
    final void addBeanToPhotoList(String path,String name)
    {
        // Album variant with the same bookkeeping: name is the generated uuid name, photoPath is
        // the original album path, and fromcamera is false.
        PhotoBean photoBean=new PhotoBean();
        photoBean.setPhotoName(name);
        photoBean.setPhotoPath(path);
        photoBean.setFromcamera(false);
        photoBean.setPhotoType(1);
        photoBean.setJpgPath(ConstantValue.JPEG_IMAGE_PATH+File.separator+name);
        photoBean.setWebpPath(ConstantValue.WEBP_IMAGE_PATH+File.separator+name);
        photoBean.setWebpThumbPath(ConstantValue.WEBP_THUMB_PATH+File.separator+name);
        photoList.add(photoList.size()-1,photoBean);
        if(photoList.size()>9)
        {
            if(((PhotoBean)photoList.get(photoList.size()-1)).getPhotoType()==0)
                photoList.remove(photoList.size()-1);
        }
        photoListAdapter.notifyDataSetChanged();
    }

    /**
     * 解析拍摄的图片，生成JPEG、WEBP图片及缩略图
     */
    final void resolvePicture(final String imagePath)
    {
        try
        {
            ProgressDialogUtils.show(context);
            new Thread()
            {
                @Override
                public void run() {
                    try
                    {
                        // The steps run in order because each join waits for its
                        // CompessPictureThread: source to JPEG, then that JPEG to a full WEBP and
                        // to a 204x204 WEBP thumbnail. Message 20 goes out as soon as the JPEG
                        // step returns, so the grid updates before the WEBP files exist.
                        String src=new File(ConstantValue.SRC_IMAGE_PATH,imagePath).getCanonicalPath();
                        String out=new File(ConstantValue.JPEG_IMAGE_PATH,imagePath).getCanonicalPath();
                        CompessPictureThread cpt = new CompessPictureThread(src, out, CompressFormat.JPEG, true);
                        cpt.start();
                        cpt.join();
                        handler.sendEmptyMessage(20);
                        src=out;
                        out=new File(ConstantValue.WEBP_IMAGE_PATH,imagePath).getCanonicalPath();
                        cpt =new CompessPictureThread(src, out, CompressFormat.WEBP, false);
                        cpt.start();
                        cpt.join();
                        out=new File(ConstantValue.WEBP_THUMB_PATH,imagePath).getCanonicalPath();
                        cpt =new CompessPictureThread(src, out, CompressFormat.WEBP, false);
                        cpt.setWidth(204);
                        cpt.setHeight(204);
                        cpt.start();
                        cpt.join();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * 解析相册图片，生成JPEG、WEBP图片及缩略图
     */
    private void resolvePicture(final String imagePath,final String imageName)
    {
        ProgressDialogUtils.show(context);
        try
        {
            new Thread()
            {
                @Override
                public void run() {
                    try
                    {
                        String src=new File(imagePath).getCanonicalPath();
                        // Album images get a fresh uuid name. Both WEBP outputs here are made from
                        // the original file rather than the JPEG, and the JPEG step passes false
                        // where the camera variant passes true.
                        String uuid=UUIDGenerator.getUUID()+".webp";
                        String out=new File(ConstantValue.JPEG_IMAGE_PATH,uuid).getCanonicalPath();
                        CompessPictureThread cpt = new CompessPictureThread(src, out, CompressFormat.JPEG, false);
                        cpt.start();
                        cpt.join();
                        Message msg=new Message();
                        msg.what=21;
                        // Path and name travel as one comma-joined string, which the handler
                        // splits back apart.
                        msg.obj=imagePath+","+uuid;
                        handler.sendMessage(msg);
                        out=new File(ConstantValue.WEBP_IMAGE_PATH,uuid).getCanonicalPath();
                        cpt =new CompessPictureThread(src, out, CompressFormat.WEBP, false);
                        cpt.start();
                        cpt.join();
                        out=new File(ConstantValue.WEBP_THUMB_PATH,uuid).getCanonicalPath();
                        cpt =new CompessPictureThread(src, out, CompressFormat.WEBP, false);
                        cpt.setWidth(204);
                        cpt.setHeight(204);
                        cpt.start();
                        cpt.join();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any progress dialog still shown by a conversion or upload, and stops location
        // updates.
        ProgressDialogUtils.dismiss();
        if (mLocationClient != null) {
            mLocationClient.stop();
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Closes the menu if it was left showing when the activity stopped.
        if(myPopupMenu!=null)
        {
            if(myPopupMenu.isShowing())
            {
                openMenu();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Every key written here is read back in setData's restore branch; lastFile is written
        // only when it is not null.
        outState.putParcelableArrayList("photoList", photoList);
        outState.putStringArrayList("labelList", labelList);
        outState.putStringArrayList("selecterLabelList", selecterLabelList);
        outState.putString("photoName", photoName);
        outState.putString("lastPhotoName", lastPhotoName);
        outState.putString("tokenUid", tokenUid);
        outState.putString("tags", tags);
        outState.putParcelable("userTags", userTags);
        if(lastFile!=null)
        {
            outState.putString("lastFile", lastFile.getPath());
        }
        outState.putString("locationStr", locationStr);
        outState.putDouble("latitude", latitude);
        outState.putDouble("longitude", longitude);
        outState.putBoolean("locationSuccess", locationSuccess);
        outState.putBoolean("isOpen", isOpen);
        super.onSaveInstanceState(outState);
    }

    /**
     * 设置定位参数等
     */
    private void setLocation()
    {
        // 声明LocationClient类
        mLocationClient = new LocationClient(getApplicationContext());
        // 配置定位SDK参数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationMode.Hight_Accuracy); // 设置定位模式为高精度

        // Results use gcj02 coordinates, repeat every 10000 ms and include the address parts that
        // MyLocationListener concatenates.
        option.setCoorType("gcj02"); // 设置返回定位结果的坐标类型为gcj02

        option.setScanSpan(10000); // 设置发起定位请求的间隔时间 ms

        option.setIsNeedAddress(true); // 需要返回具体地址信息

        mLocationClient.setLocOption(option);

        // The listener is registered before start, and requestLocation then asks for a fix right
        // away.
        mMyLocationListener = new MyLocationListener(this);
        mLocationClient.registerLocationListener(mMyLocationListener);
        // 调用LocationClient的start()方法，便可发起定位请求
        mLocationClient.start();
        mLocationClient.requestLocation();

    }

    /**
     * 添加标签
     */
    private void addLabel() {

        String text = et_label.getText().toString().trim();

        // A tag must have 2 to 5 characters after trimming, must not already be listed and must
        // contain no comma, since tags are kept as one comma-joined string.
        if (text.length() < 2) {
            ToastUtil.show(context, R.string.toast_tabnum_min);
            return;
        }
        if(text.length()>5)
        {
            ToastUtil.show(context,R.string.toast_tab_length_max);
            return;
        }
        if(labelList.contains(text))
        {
            ToastUtil.show(context,R.string.toast_tab_exist);
            return;
        }
        if (text.contains(",")) {
            ToastUtil.show(context, R.string.toast_tab_symbol);
            return;
        }
        String tabText="";
        // userTags is loaded from the local DAO if not yet set. The new tag is appended to the
        // existing custom tags, so "a,b" plus "cat" gives "a,b,cat", and that whole list is sent.
        if (userTags == null) {
            userTags = userTagsDao.queryUserTagsbyId(tokenUid);
        }
        if (userTags.getSelfTags() != null && !userTags.getSelfTags().isEmpty()) {
            tabText = userTags.getSelfTags() + "," + text;
        }
        else
        {
            tabText=text;
        }
        labelRequest(tabText);

    }
    /**
     * 发送添加标签请求
     * @param tagList
     */
    private void labelRequest(String tagList) {
        // Posts TokenUid and the full TagList. On success the input is cleared and tags are
        // fetched again; on failure the callback does nothing.
        ProgressDialogUtils.show(context);
        String url = "https://api.photoshare.example/v1/" + "tag.setcustoms.php";
        JSONObject json = new JSONObject();
        json.put("TokenUid", tokenUid);
        json.put("TagList", tagList);
        new AddLabelTask(context, url, json).start(
                new RequestCallBack() {
                    @Override
                    public void onLoaderFinish(Map request) {
                        et_label.getText().clear();
                        getTabAndShow();
                    }

                    @Override
                    public void onLoaderFail() {

                    }
                });
    }
    /**
     * 发送获取标签请求
     */
    final void getTabAndShow() {

        JSONObject json = new JSONObject();
        json.put("TokenUid", tokenUid);
        String url = "https://api.photoshare.example/v1/" + "tag.getcustoms.php";
        // Both outcomes call showTabList, which reads from userTagsDao, so after a failed request
        // the list still shows what is stored locally.
        new LabelTask(context, url, json).start(new RequestCallBack() {

            @Override
            public void onLoaderFinish(Map request) {

                showTabList();
            }

            @Override
            public void onLoaderFail() {
                showTabList();
            }
        });

    }

    protected void showTabList() {

        try
        {
            // Default tags come first, then custom ones: default "x,y" and custom "z" give labels
            // x, y, z. When both are empty, labelList keeps its previous content, and a new
            // adapter is attached each time over the same two lists.
            userTags = userTagsDao.queryUserTagsbyId(tokenUid);
            String defaultTags = userTags.getDefaultTags();
            String selfTags = userTags.getSelfTags();
            if (selfTags != null && !selfTags.isEmpty() && defaultTags != null
                    && !defaultTags.isEmpty()) {
                tags = defaultTags + "," + selfTags;
            }
            else if(defaultTags != null && !defaultTags.isEmpty())
            {
                tags = defaultTags;
            }
            else if (selfTags != null && !selfTags.isEmpty()) {
                tags = selfTags;
            }
            else
            {
                tags="";
            }
            if (tags != null && !tags.isEmpty()) {
                String[] vals=tags.split(",");
                labelList.clear();
                labelList.addAll(Arrays.asList(vals));
            }
            takePhotoLabelAdapter=new TakePhotoLabelAdapter(context,labelList,selecterLabelList);
            gv_tabs_list.setAdapter(takePhotoLabelAdapter);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }


    /**
     * 上传信息
     * @param upLoadList
     * @return
     */
    final boolean  uploadMsg(List upLoadList)
    {
        AddFeedTaskBean addFeedTaskBean=new AddFeedTaskBean();
        // Copies at most three selected tags into tag1 to tag3 and stops early when fewer are
        // chosen. With two tags, tag1 and tag2 are set and the loop breaks at i == 2.
        for(int i=0;i<3;i++)
        {
            if(i==selecterLabelList.size())
            {
                break;
            }
            String labelName=(String) selecterLabelList.get(i);
            if(i==0)
            {
                addFeedTaskBean.setTag1(labelName);
            }
            if(i==1)
            {
                addFeedTaskBean.setTag2(labelName);
            }
            if(i==2)
            {
                addFeedTaskBean.setTag3(labelName);
            }
        }
        addFeedTaskBean.setBelongToTUid(MyPreferencesHelper.getInstance().getStringValue("tokenUid"));
        // The address is sent only when the checkbox is ticked and a callback produced one;
        // latitude and longitude are sent regardless.
        if(cb_location.isChecked()&&locationSuccess)
        {
            addFeedTaskBean.setReverseGeo(locationStr);
        }
        addFeedTaskBean.setLatitude(latitude);
        addFeedTaskBean.setLongitude(longitude);
        addFeedTaskBean.setPhotoList(upLoadList);
        addFeedTaskBean.setPrivateLv(isOpen?0:10);//0公开 10私有
        ProgressDialogUtils.show(context);
        // The callback gets this activity so it can clear photoList and selecterLabelList and
        // finish it when the result is 1.
        new AddFeedTask(addFeedTaskBean).start(new AddFeedTaskRequestCallBack(this));
        return true;
    }

    /**
     * 定位结果监听，拼接省市区街道作为当前地址
     */
    public static class MyLocationListener implements BDLocationListener {
		/**
		 * Activity whose address fields this static listener writes.
		 */
		final TakePhotoActivity takePhotoActivity;

		public MyLocationListener(TakePhotoActivity takePhotoActivity) {
			this.takePhotoActivity=takePhotoActivity;
		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			// The address is rebuilt from empty on every callback, which repeats each scan span.
			// The non-null province, city, district and street are joined with no separator, and
			// the coordinates are stored even when every part is null.
			takePhotoActivity.locationStr="";
			String province = location.getProvince();
			String city = location.getCity();
			String district = location.getDistrict();
			String street = location.getStreet();
			takePhotoActivity.latitude=location.getLatitude();
			takePhotoActivity.longitude=location.getLongitude();
			if(province!=null)
			{
				takePhotoActivity.locationStr+=province;
			}
			if(city!=null)
			{
				takePhotoActivity.locationStr+=city;
			}
			if(district!=null)
			{
				takePhotoActivity.locationStr+=district;
			}
			if(street!=null)
			{
				takePhotoActivity.locationStr+=street;
			}
			// Only a non-empty address updates the label and sets locationSuccess. After a later
			// empty result, the flag and the label keep their earlier values while locationStr is
			// left empty.
			if(takePhotoActivity.locationStr!=null&&!takePhotoActivity.locationStr.isEmpty())
			{
				takePhotoActivity.tv_location.setText(takePhotoActivity.locationStr);
				takePhotoActivity.locationSuccess=true;
			}

		}
	}

}
