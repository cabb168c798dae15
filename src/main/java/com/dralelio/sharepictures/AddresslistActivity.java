/*
 * Builds a contact list indexed by letter. On creation it shows a progress dialog and starts a
 * worker thread. The worker reads mobile numbers from the phone's contacts, then from the SIM. It
 * asks the server, in batches of 50, which numbers belong to users or friends, then sorts the
 * entries and groups them by first letter. The result is posted through a main-thread handler into
 * the adapter's list. A side bar of letters then jumps the list to the first row of the touched
 * letter, using row positions recorded during grouping.
 */
package com.dralelio.sharepictures;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dralelio.frame.util.HttpUtils;
import com.dralelio.frame.util.MyPreferencesHelper;
import com.dralelio.frame.util.Pinyin;
import com.dralelio.sharepictures.adapter.AddressBookAdapter;
import com.dralelio.sharepictures.bean.AddressBook;
import com.dralelio.sharepictures.ui.BaseActivity;
import com.dralelio.sharepictures.utils.CompareNumber;
import com.dralelio.sharepictures.utils.GetStrType;
import com.dralelio.sharepictures.utils.JSONUtil;
import com.dralelio.sharepictures.utils.ProgressDialogUtils;
import com.dralelio.sharepictures.utils.StringUtil;
import com.dralelio.sharepictures.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AddresslistActivity extends BaseActivity {
	AddressBookAdapter addressBookAdapter;
	ListView lv_addressbook;
	/**
	 * Raw entries from both sources, filled and then sorted on the worker thread. Server replies
	 * are matched to it by batch offset, so its order must not change before they are applied.
	 */
	ArrayList addresslist = new ArrayList();
	/**
	 * The order of these columns fixes the values of the index constants below.
	 */
	private static final String[] PHONES_PROJECTION = new String[] { Phone.DISPLAY_NAME, Phone.NUMBER,
		Photo.PHOTO_ID, Phone.CONTACT_ID };
	
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;
	private static final int PHONES_NUMBER_INDEX = 1;
	private static final int PHONES_PHOTO_ID_INDEX = 2;
	private static final int PHONES_CONTACT_ID_INDEX = 3;
	private SideBar lv_address_index;
	/**
	 * One bucket for each key in strings, refilled in getData. A key not found here is replaced by
	 * "#".
	 */
	Map linkedHashMap=new LinkedHashMap();
	public static String[] strings={"A","B","C","D","E","F","G","H","I","J","K","L","M",
		"N","O","P","Q","R","S","T","U","V","W","X","Y","Z",
		"#"};
	private TextView dialog;
	/**
	 * Static, so all instances share one list of single-entry maps from letter to first row
	 * position. getData clears it on each opening.
	 */
	public static ArrayList listMapShow=new ArrayList();
	/**
	 * The adapter's backing list. Only the handler adds to it, on the main thread.
	 */
	ArrayList showAddressBook=new ArrayList();

	
	/**
	 * Every letter bucket, including "#", exists before the worker starts, so grouping can always
	 * fetch a list for whatever key it picks. The letter index starts empty on each opening.
	 */
	private void getData() {
		listMapShow.clear();
		for(int i=0;i<strings.length;i++){
			linkedHashMap.put(strings[i], new ArrayList<AddressBook>());
		}
		tokenUid = MyPreferencesHelper.getInstance().getStringValue("tokenUid");
		new Thread(){
			public void run() {
					getPhoneContacts();
					getSIMContacts();
				    requestIsMyFriend();
					
			}
		}.start();
	}
	String tokenUid;
	/**
	 * Sends the numbers to the server, copies TokenUid and IsFriend onto matching entries, then
	 * sorts, groups by first letter into a new list and hands it to the UI. Any exception skips
	 * everything after it, but the list built so far is still handed over.
	 */
	private void requestIsMyFriend() {
		// Rows to show. They are built here and sent even when an exception cuts the work short.
		ArrayList shown=new ArrayList();
		try{
			//分批请求isMyFriend
		int size = addresslist.size();
		int requestTimes = 0;
		// For example, 120 numbers give 3 requests covering indexes 0–49, 50–99 and 100–119. No
		// numbers give no requests.
		if (size % 50 == 0) {
			requestTimes = size / 50;
		} else {
			requestTimes = size / 50 + 1;
		}
		for (int x = 0; x < requestTimes; x++) {
			int max = 0;
			if ((x + 1) * 50 > size) {
				max = size;
			} else {
				max = (x + 1) * 50;
			}
			// The batch's numbers are joined by commas with none trailing, as in n1,n2,n3.
			String PhoneList = "";
			for (int y = x * 50; y < max; y++) {
				PhoneList += ((AddressBook) addresslist.get(y))
						.getPhonesNumber();
				if (y != max - 1) {
					PhoneList += ",";
				}
			}
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("TokenUid", tokenUid);
			jsonObject.put("PhoneList", PhoneList);
			String url_post = "friend.mobileisfriendoruser.php";
			String result = HttpUtils.postByJson("https://api.photoshare.example/v1/".concat(url_post),
					jsonObject.toString());
			Log.i("result", result);
			JSONObject json = JSONObject.parseObject(StringUtil
					.getJsonString(result));
			// The y-th reply entry is copied onto entry x*50+y, so the reply must keep the
			// request's order. Entries whose TokenUid comes back empty keep the values they were
			// read with.
			if(JSONUtil.isInvokeSuccess(json)){
				List<AddressBook> list = JSONArray
						.parseArray(json.getJSONArray(("RESP")).toString(),
								AddressBook.class);
				for (int y = 0; y < list.size(); y++) {
					AddressBook addressBook = list.get(y);
					if (!addressBook.getTokenUid().isEmpty()) {
						AddressBook contact = ((AddressBook) addresslist
								.get(x * 50 + y));
						contact.setTokenUid(addressBook.getTokenUid());
						contact.setIsFriend(addressBook.getIsFriend());
					}
				}
			}
		}
		// Sorting comes only after every reply is applied, because batches were matched against
		// the unsorted order.
		CompareNumber compare = new CompareNumber();
		Collections.sort(addresslist, compare);
		Pinyin pinyin = new Pinyin();
		for(int i = 0; i < addresslist.size(); i++){
			AddressBook addressBook = (AddressBook) addresslist.get(i);
			String firstCharacter = addressBook.getPhonesDisplayName();
			// The key is the upper-cased Pinyin first letter of the name. An empty or missing
			// name, or a key with no bucket, goes to "#".
			if(firstCharacter!=null && firstCharacter.length()>0){
				firstCharacter = pinyin.getFirstCharacter(firstCharacter).toUpperCase();
				if(!linkedHashMap.containsKey(firstCharacter)){
					firstCharacter="#";
				}
			}else{
				firstCharacter="#";
			}
			((ArrayList)linkedHashMap.get(firstCharacter)).add(addressBook);
		}
		// Buckets are read in strings order. For example, 3 names under A and 2 under C give A→0
		// and C→3. The first A and first C entries are marked as group heads carrying their
		// letter. Empty letters add nothing.
		for(int i=0;i<strings.length;i++){
			if(((ArrayList<AddressBook>)linkedHashMap.get(strings[i])).size()!=0){
				Map map=new HashMap();
				map.put(strings[i], shown.size());
				listMapShow.add(map);
				((ArrayList<AddressBook>)linkedHashMap.get(strings[i])).get(0).setFirst(true);
				((ArrayList<AddressBook>)linkedHashMap.get(strings[i])).get(0).setFirstCharacter(strings[i]);
				shown.addAll((ArrayList)linkedHashMap.get(strings[i]));
				
			}
		}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// Handled on the main thread, where the rows go into the adapter's list, the adapter is
			// refreshed and the progress dialog closed.
			handler.obtainMessage(-1, shown).sendToTarget();
		}
		
	}
	/**
	 * Created with the activity on the main thread, so messages from the worker are handled there.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			showAddressBook.addAll((ArrayList) msg.obj);
			addressBookAdapter.notifyDataSetChanged();
			ProgressDialogUtils.dismiss();
		};
	};
	// 得到手机通讯录联系人信息
	final void getPhoneContacts() {
		// Phone contacts come sorted by display name. Rows with a blank number are skipped, and
		// only numbers that pass the mobile check are kept.
		ContentResolver resolver = getContentResolver();
		// 获取手机联系人
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,PHONES_PROJECTION, null, null,"display_name");
		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {
				AddressBook addressBook=new AddressBook();
				//得到手机号码
				String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
				//当手机号码为空的或者为空字段 跳过当前循环
				if (TextUtils.isEmpty(phoneNumber))
					continue;
				//得到联系人名称
				String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
				//得到联系人ID
				Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);
				//得到联系人头像ID
				Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);
				//photoid 大于0 表示联系人有头像
				if(photoid > 0 ) {
					// With a photo, the head URL is set to the path of the contact's URI, such as
					// /contacts/42, not to image data.
					Uri uri =ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,contactid);
					String headpath = uri.getPath();
					addressBook.setPhonesHeadUrl(headpath);
				}
				if(GetStrType.isMobileNO(phoneNumber)){
					addressBook.setPhonesNumber(phoneNumber);
					addressBook.setPhonesDisplayName(contactName);
					addressBook.setPhonesId(contactid);
					addresslist.add(addressBook);
				}
			}
			phoneCursor.close();
		}
	}
	// 得到手机SIM卡联系人人信息
	final void getSIMContacts() {
		try{
		// The SIM phonebook is queried with no projection, and name and number are read by the
		// same fixed indexes 1 and 0. This relies on that provider's column order. SIM entries get
		// no photo or contact id. A failure is printed, and entries added so far stay.
		ContentResolver resolver = getContentResolver();
		// 获取Sims卡联系人
		Uri uri = Uri.parse("content://icc/adn");
		Cursor phoneCursor = resolver.query(uri, null, null, null, null);
		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {
				AddressBook addressBook=new AddressBook();
				// 得到手机号码
				String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
				// 当手机号码为空的或者为空字段 跳过当前循环
				if (TextUtils.isEmpty(phoneNumber))
					continue;
				// 得到联系人名称
				String contactName = phoneCursor
						.getString(PHONES_DISPLAY_NAME_INDEX);
				// Sim卡中没有联系人头像
				if(GetStrType.isMobileNO(phoneNumber)){
					addressBook.setPhonesNumber(phoneNumber);
					addressBook.setPhonesDisplayName(contactName);
					addresslist.add(addressBook);
				}
			}
			phoneCursor.close();
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	private void setTouchListener() {
		lv_address_index.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
					@Override
					public void onTouchingLetterChanged(String s) {
				try{
						if (listMapShow != null) {
							for (int i = 0; i < listMapShow.size(); i++) {
								// The first map holding the touched letter gives the row to jump
								// to. The jump happens only once the shown list holds that row. A
								// letter with no contacts has no map, so the list does not move.
								if (((Map)listMapShow.get(i)).containsKey(s)) {
									int position = (Integer) ((Map)listMapShow.get(i)).get(s);
									if(showAddressBook.size()>position){
									lv_addressbook.setSelection(position);
									break;
									}
									
								}
							}
						}
				}catch(Exception e){
					e.printStackTrace();
				}

					}
				});
	}
	private void setView() {
		lv_addressbook = (ListView) findViewById(R.id.lv_addressbook);
		lv_address_index = (SideBar) findViewById(R.id.lv_address_index);
		dialog=(TextView)findViewById(R.id.dialog);
		lv_address_index.setTextView(dialog);
		// The adapter keeps showAddressBook, the list that the handler later fills before
		// refreshing it.
		addressBookAdapter=new AddressBookAdapter(context, showAddressBook);
		lv_addressbook.setAdapter(addressBookAdapter);
	}
	@Override
	protected void configTitleView() {
		setCenterText("\u901a\u8baf\u5f55", 0, 0);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addresslist);
		// The handler dismisses this dialog when rows arrive, and rows are posted even if loading
		// failed.
		ProgressDialogUtils.show(context, false);
		setView();
		getData();
		// getData has already started the worker. The side bar reads listMapShow only when
		// touched, so early touches find fewer or no letters.
		setTouchListener();
	}
}
