/*
 * Lists the room users who have chat messages with the local user, one row each with avatar,
 * nickname and a short preview of the latest message. onResume registers this activity as the chat
 * listener on both the BaseProcess and ValueAddedProcess singletons, and onPause unregisters it.
 * Users are merged in from RoomUserActivity.lateUsers on resume and on every update() callback.
 * update() goes through the handler, which resorts the list and refreshes the adapter. Tapping a
 * row opens RoomMsgWithSomeBodyActivity with that user.
 */
package com.sina.show.ktv.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.show.BaseActivity;
import com.sina.show.info.ComparatorUserByDate;
import com.sina.show.info.GiftNotify;
import com.sina.show.info.Gifts;
import com.sina.show.info.RoomChatMsgI;
import com.sina.show.info.UserChatMsg;
import com.sina.show.ktv.R;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.sroom.BaseProcess;
import com.sina.show.sroom.ValueAddedProcess;
import com.sina.show.utils.Constant;
import com.sina.show.utils.ImageUtil;
import com.sina.show.utils.LogUtil;
import com.sina.show.utils.StringUtil;
import com.sina.show.utils.UValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sinashow1android.info.BigGiftNotifyInfo;
import sinashow1android.info.UserInfo;

/**
 * 直播间聊天记录界面
 */
public class RoomChatActivity extends BaseActivity implements BaseProcess.IChatMessageWithSomeBody{
	/** 指定显示的字符长度 **/
	private static final int VAR_STRINGLENGTH=10;	
	/** TAG **/
	private static final String TAG = RoomChatActivity.class.getSimpleName();  	
	/** 对用户列表通过时间排序 **/
	private static ComparatorUserByDate cu = new ComparatorUserByDate();
	
	/** 上下文 **/
	private Context _context;	
	/** 是否切换tab **/
	public static boolean isChange = false;
	/** 聊天列表数组 **/
	private List<UserInfo> list = new ArrayList<UserInfo>();
	/** 消息列表控件 **/
	private ListView lv_msg;
	/** 自定义适配器 **/
	private MsgListAdapter adapter;
	/** 表情代码列表 **/
	private List<String>faceList = new ArrayList<String>();
	/** 表情图片 **/
	private Drawable faceDraw;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.log(TAG, "RoomChatActivity onCreate");
		setContentView(R.layout.room_tab_chat);
		_context = this;
		lv_msg = (ListView) findViewById(R.id.room_tab_chat_lv_msg);
		// The clicked position indexes the same list the adapter reads, so the user handed over is
		// the one drawn in that row.
		lv_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent i = new Intent(_context,RoomMsgWithSomeBodyActivity.class);
				// The cast to Serializable succeeds only if the UserInfo object is Serializable at
				// runtime; otherwise a ClassCastException is thrown here.
				i.putExtra("bean",(Serializable)list.get(position));
				startActivity(i);			
			}
		});
	}
	@Override
	protected void onDestroy() {
		LogUtil.log(TAG, "RoomChatActivity onDestory");
		super.onDestroy();	
		// The handler checks for a null adapter after this, and onResume recreates the adapter if
		// it is null.
		adapter = null;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//屏蔽掉父ACtivity默认处理
		return false;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.log(TAG, "RoomChatActivity onPause");
		// Unregisters from both processes so no update() callbacks arrive while paused; this pairs
		// with the registration in onResume.
		BaseProcess.getInstance().setIcmwsb(null);		
		ValueAddedProcess.getInstance().setIcmwsb(null);
	}	
	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.log(TAG, "RoomChatActivity  onResume");
		// getParent() must return a hosting activity whose layout contains room_tab_main_mll; with
		// no parent this line throws.
		getParent().findViewById(R.id.room_tab_main_mll).setBackgroundResource(R.drawable.app_programa_bg02);
		// The adapter is created lazily here rather than in onCreate, so a null adapter is rebuilt
		// and reattached.
		if (adapter == null){
			adapter = new MsgListAdapter();
			lv_msg.setAdapter(adapter);
		}
		BaseProcess.getInstance().setIcmwsb(this);		
		ValueAddedProcess.getInstance().setIcmwsb(this);
		// lateUsers may hold nulls here; only users with messages are listed, and contains() keeps
		// each user to a single row.
		for(UserInfo info:RoomUserActivity.lateUsers){
			if(info!=null && info.getChatList().size() > 0 && !list.contains(info))
				list.add(info);
		}
		LogUtil.log(TAG, "RoomChatActivity list.size(): "+list.size());
		// isChange is a static flag set outside this class; the list is sorted and the view
		// refreshed only when it is set, and the flag is cleared afterwards.
		if(isChange){
			Collections.sort(list, cu);
			adapter.notifyDataSetChanged();
			isChange = false;
		}		
	}
	
	/**
	 * The user_id_with argument is not used; every callback posts the same empty message, and the
	 * handler rescans all users.
	 */
	@Override
	public void update(long user_id_with) {
		handler.sendEmptyMessage(0);		
	}
	
	/**
	 * Created during activity construction with the no-argument Handler constructor, so it binds
	 * to the constructing thread's looper and handleMessage runs there rather than on the caller
	 * of update().
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			LogUtil.log(TAG, "RoomChatActivity handler");
			// Appends users with messages not yet shown, then resorts by date. The sort and refresh
			// are skipped once onDestroy has cleared the adapter.
			for(UserInfo info : RoomUserActivity.lateUsers){
				if(info!=null && info.getChatList().size() > 0 && !list.contains(info))
					list.add(info);
			}
			if (adapter != null) {
				Collections.sort(list, cu);
				adapter.notifyDataSetChanged();
			}			
		};
	};

	
	/**
	 * ListView 自定义适配器 
	 */
	private class MsgListAdapter extends BaseAdapter {		
		/**
		 * inflater, ss and holder are shared by every getView call; each call overwrites ss and
		 * holder before using them.
		 */
		private LayoutInflater inflater = LayoutInflater.from(_context);
		private SpannableStringBuilder ss;
		ViewHolder holder = null;
		public MsgListAdapter() {			
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int i) {
			return list.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The row position doubles as the item id.
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {	
			// faceList is an activity field reused by every row. It is cleared so it holds only
			// the face codes inserted for this row. It is filled only in the UserChatMsg branch.
			faceList.clear();
			final UserInfo info = list.get(i);
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.room_tab_chat_item, null);
				holder.tv_msg = (TextView) view.findViewById(R.id.room_tab_chat_item_tv_msg);
				holder.tv_name = (TextView) view.findViewById(R.id.room_tab_chat_item_tv_nickname);				
				holder.iv_photo = (ImageView) view.findViewById(R.id.room_tab_chat_item_iv_photo);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			//加载头像
			final short photo = info.getMwPhotoNum(); 
			// Hidden users get a translucent avatar (alpha 120 of 255); others are fully opaque.
			// Both cases are set because views are recycled.
			if (info.isHide()){
				holder.iv_photo.setAlpha(120);
			}else{
				holder.iv_photo.setAlpha(255);
			}
			// getIdentifier returns 0 when no drawable named "icon" plus the photo number exists;
			// in that case the avatar is loaded by URL instead.
			int rid = getResources().getIdentifier("icon"+info.getMwPhotoNum() , "drawable", getPackageName());
			if(rid > 0) {
				holder.iv_photo.setImageResource(rid);
			}else{
				final String photoUrl = "http://www.sinaimg.cn/uc/avatar/"+photo+".png";
				if(!StringUtil.isEmpty(photoUrl)){					
					/**
					 *  先看缓存中有没有此图片，如果有直接拿出来显示否则loading，再开启线程下载网络图片并显示
					 */
					Bitmap bp = ImageUtil.getBitmap(photoUrl.substring(photoUrl.lastIndexOf("/") + 1), "photo/");
					if(bp == null){
						final ImageView iv = holder.iv_photo;
						ImageUtil.getBitmap(photoUrl, "photo/", new ImageUtil.ImageCallback() {
							@Override
							public void imageLoaded(Bitmap bitmap, String imageUrl) {	
								// The bitmap is applied only when the callback's URL matches this
								// request and a bitmap actually arrived.
								if(photoUrl.equals(imageUrl)&&bitmap!=null){															
									iv.setImageBitmap(bitmap);
								}
							}
						});
					}else{
						holder.iv_photo.setImageBitmap(bp);
					}
				}
			}
			/**赋值到列表**/
			holder.tv_name.setText(info.getMpszNickName());
			
			List<Object> chatList = info.getChatList();
			// A user whose chat list has become empty is removed from list, and this row gets no
			// message text.
			if(chatList.size() == 0)
				list.remove(info);			
			else{
				// Only the last chat message is previewed. Its type picks one of four branches;
				// any other type leaves tv_msg unchanged.
				final Object obj = chatList.get(chatList.size()-1);
				if(obj instanceof UserChatMsg){
					UserChatMsg ucm = (UserChatMsg) obj;
					if(ucm!=null){
						String msg = "" + ucm.getApszContent();
						String ctrl = ucm.getApszContrl();
						// The control string is split on '|'. Its second field holds ';'-separated
						// face entries of the form offset:name.ext, and faces are processed only
						// when that field is non-blank and contains ':'.
						String fontCtrl[] = ctrl.split("\\|");
						if((fontCtrl.length >= 2) && (fontCtrl[1] != null) && (!"".equals(fontCtrl[1].trim())) && (fontCtrl[1].contains(":"))) {
							StringBuffer sb = new StringBuffer(ucm.getApszContent());												/** 涉及到ctrl的功能，要因为插入符调整 **/																		
							//ctrl转换为IMG
							String faceCode[] = fontCtrl[1].split(";");
							int inputSize = 0;
							int msgOffSet = 0;
							if (faceCode.length > 0) {
								for (int j = 0; j < faceCode.length; j++) {
									 inputSize = 0;											/** 重置调整符 **/ 
									 String[] face = faceCode[j].split(":");
									 // Entries without a ':' or without a file extension are
									 // skipped.
									 if (face.length < 2) {
										 continue;
									 }
									 int dotIndex = face[1].lastIndexOf(".");
									 if (dotIndex < 0) {
										 continue;
									 }
									 face[1] = face[1].substring(0, dotIndex).toLowerCase();
									 
									 int faceOffset;
									 try {
										 // The offset is hexadecimal: "a:smile.gif" means position
										 // 10 in the original content. Entries that fail to parse
										 // are skipped.
										 faceOffset = Integer.parseInt(face[0], 16);
									 } catch (NumberFormatException e) {
										 continue;
									 }
									 inputSize = faceOffset + msgOffSet;
									 // Positions past the current buffer length are skipped, so
									 // insert never throws.
									 if (faceOffset < 0 || inputSize < 0 || inputSize > sb.length()) {
										 continue;
									 }
									 // Example: content "hello" with entry "2:smile.gif" becomes
									 // "he~@smilello". A second entry "4:x.png" is then inserted
									 // at 4 + 7 = 11.
									 sb.insert(inputSize, "~@" + face[1]);
									 faceList.add("~@" + face[1]);
									 inputSize = 0;
									 // Offsets refer to the original content, so the running
									 // msgOffSet adds the length of every marker already inserted.
									 msgOffSet = msgOffSet + ("~@" + face[1]).length();
								}
							}
							msg = "" + sb.toString();

						}
						// Previews are cut to 10 characters plus "...", e.g. "abcdefghijkl"
						// becomes "abcdefghij...". A marker cut by this no longer matches below
						// and gets no image.
						if (msg.length()>VAR_STRINGLENGTH)
						{							
							msg=msg.substring(0,VAR_STRINGLENGTH) + "...";
						}
						
						LogUtil.log(TAG, msg);
						ss = new SpannableStringBuilder(msg);
						int imgPointer = 0;
						int imgOffSet = 0;
						// Each code is searched from just past the previous match, so a repeated
						// code maps to successive occurrences in order.
						for (String faceCode : faceList){
							
							 imgOffSet = msg.indexOf(faceCode,imgPointer);
							 String str = faceCode.substring(2);
							 if (imgOffSet != -1)
							{
								int res_Id = getResources().getIdentifier(str, "drawable", getPackageName());
								boolean isNumeric =true;
					
								try{
									Integer.parseInt(str);
				
								}catch(Exception ex){
										isNumeric = false;
								}
															
								// A bundled drawable is used only when one is found and the name
								// is not purely numeric. Otherwise the face is fetched as a GIF
								// whose name is the upper-cased code.
								if(res_Id >0 && isNumeric == false){
									faceDraw = getResources().getDrawable(res_Id);
									faceDraw.setBounds(0, 0, faceDraw.getIntrinsicWidth(), faceDraw.getIntrinsicHeight());
									ss.setSpan(new ImageSpan(faceDraw,ImageSpan.ALIGN_BASELINE), imgOffSet, imgOffSet + faceCode.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								}else{
									// Code "ab" gives a URL ending in "AB.gif", and the cache key
									// "AB.gif" is looked up under "face/".
									final String faceUrl = "http://i2.sinaimg.cn/uc/EmotionsImage/" + str.toUpperCase() + ".gif";
									
									if(!StringUtil.isEmpty(faceUrl)){
										Bitmap bp = ImageUtil.getBitmap(faceUrl.substring(faceUrl.lastIndexOf("/") + 1), "face/");
										final int start = imgOffSet;
										final int end = faceCode.length() + imgOffSet;
										if(bp == null){
											// The callback captures this row's builder, so a late
											// bitmap is spanned into the same text that was set on
											// this row.
											final SpannableStringBuilder ssb = ss;
											ImageUtil.getBitmap(faceUrl, "face/", new ImageUtil.ImageCallback() {
												@Override
												public void imageLoaded(Bitmap bitmap, String imageUrl) {				
													if(faceUrl.equals(imageUrl)&&bitmap!=null){
														ssb.setSpan(new ImageSpan(bitmap,ImageSpan.ALIGN_BASELINE), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
													}
												}
											});
										}else{
											ss.setSpan(new ImageSpan(bp,ImageSpan.ALIGN_BASELINE), start, end , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										}
									}
								}
								
								imgPointer = imgOffSet + faceCode.length();
							}
						}
						/**赋值到列表**/
						holder.tv_msg.setText(ss);
					}
					
				}else if (obj instanceof RoomChatMsgI) {					
					String msg = ((RoomChatMsgI) obj).getMsg();
					ss =new SpannableStringBuilder(msg);
					// Room messages carry markers such as "~@m12=~". For "hi~@m12=~" the key is
					// "m12", the start is 2 and the end is 9, so the whole marker is replaced by
					// the image span.
					String regEx="~@m[0-9]+=~";
					Pattern pat=Pattern.compile(regEx);
					Matcher mat=pat.matcher(msg);
					while(mat.find()){
						String str = mat.group();
						String key = str.substring(2,str.indexOf("="));
						final int start=mat.start();
						final int end=mat.end();
						int res_Id = getResources().getIdentifier(key, "drawable", getPackageName());
						boolean isNumeric =true;
						try{
							Integer.parseInt(key);
		
						}catch(Exception ex){
								isNumeric = false;
						}						
											
						// Same rule as for chat faces: a bundled drawable is used unless it is
						// missing or the key is numeric, in which case the upper-cased GIF is
						// loaded remotely.
						if(res_Id >0 && isNumeric == false){
							faceDraw = getResources().getDrawable(res_Id);
							faceDraw.setBounds(0, 0, faceDraw.getIntrinsicWidth(), faceDraw.getIntrinsicHeight());
							ss.setSpan(new ImageSpan(faceDraw,ImageSpan.ALIGN_BASELINE), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}else{
							final String faceUrl = "http://i2.sinaimg.cn/uc/EmotionsImage/" + key.toUpperCase() + ".gif";
							if(!StringUtil.isEmpty(faceUrl)){
								Bitmap bp = ImageUtil.getBitmap(faceUrl.substring(faceUrl.lastIndexOf("/") + 1), "face/");
								if(bp == null){
									final SpannableStringBuilder ssb = ss;
									ImageUtil.getBitmap(faceUrl, "face/", new ImageUtil.ImageCallback() {
										@Override
										public void imageLoaded(Bitmap bitmap, String imageUrl) {
											if(faceUrl.equals(imageUrl)&&bitmap!=null){
												ssb.setSpan(new ImageSpan(bitmap,ImageSpan.ALIGN_BASELINE), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
											}
										}
									});
								}else{
									ss.setSpan(new ImageSpan(bp,ImageSpan.ALIGN_BASELINE), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								}
							}
						}
					}
					/**赋值到列表**/
					holder.tv_msg.setText(ss);
					//礼物消息处理
				}else if (obj instanceof GiftNotify){

					GiftNotify gn = (GiftNotify)obj;
					// Gift details are looked up in the shared map by gift id as a string. A miss
					// falls back to the "个" unit and the default gift image.
					Gifts gift = Constant.giftMsgCatchMap.get(gn.getAiGiftID()+"");
					/** 礼物图片占位符 **/
					String pic ="~@pic=~";
					
					String msg =null;
					// Which user is the local user decides the wording. As recipient, the
					// placeholder follows the gift name, and U points are appended unless in guest
					// mode. As sender, the placeholder comes first.
					if (gn.getAi64UserTo() == AppKernelManager.localUserInfo.getAiUserId()){
						if (gift==null){
							msg = "送给您" + gn.getAiUseCount()+"个 " + gn.getApszGiftName() + pic;
						}else{
							if (Constant.isGuest){//游客模式不计算U点
								msg = "送给您" + gn.getAiUseCount()+gift.getGift_unit()+ " " + gn.getApszGiftName() + pic;																		
							}else{
								
								msg = "送给您" + gn.getAiUseCount()+gift.getGift_unit()+ " " + gn.getApszGiftName() + pic+"，您获得" + UValue.getUPoint(gift.getGift_property(), gift.getGift_price(),  gn.getAiUseCount())+"U点";
							}
						}
					}else if (gn.getAi64UserFrom() == AppKernelManager.localUserInfo.getAiUserId()){
						if (gift==null){
							msg = pic+"您送了" + gn.getAiUseCount()+"个 " + gn.getApszGiftName()+"";
						}else{
								msg = pic+"您送了" + gn.getAiUseCount()+gift.getGift_unit() + " " + gn.getApszGiftName()+"";
						}
					}
					// The text before the placeholder in received-gift messages is at least five
					// characters, so the seven-character "~@pic=~" never fits in ten and no image
					// is shown. In sent-gift messages it starts at index 0; for example,
					// "~@pic=~您送了3个 X" becomes "~@pic=~您送了..." and the placeholder survives.
					if (msg.length()>VAR_STRINGLENGTH)
					{
						msg=msg.substring(0,VAR_STRINGLENGTH) + "...";
					}
						
					LogUtil.log(TAG, msg);
					ss = new SpannableStringBuilder(msg);
					// indexOf returns -1 when truncation removed the placeholder, and then no span
					// is added.
					int imgPointer =msg.indexOf(pic);
					if (imgPointer != -1){
						final String id=gn.getAiGiftID()+"";
						LogUtil.log(TAG, id+"=="+imgPointer);												
						if (gift == null){
							faceDraw = _context.getResources().getDrawable(R.drawable.im_default_gift);
							faceDraw.setBounds(0, 0, faceDraw.getIntrinsicWidth(), faceDraw.getIntrinsicHeight());
							ss.setSpan(new ImageSpan(faceDraw,ImageSpan.ALIGN_BASELINE), imgPointer, imgPointer + pic.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}else{
							//加载小图
							final String faceUrl = gift.getGift_image()+id+"_a_t.png";
							if(!StringUtil.isEmpty(faceUrl)){
								final int start = imgPointer;
								final int end = start + pic.length();
								Bitmap bp = ImageUtil.getBitmap(faceUrl.substring(faceUrl.lastIndexOf("/") + 1), "gift/");
								if(bp == null){
									final SpannableStringBuilder ssb = ss;
									ImageUtil.getBitmap(faceUrl, "gift/", new ImageUtil.ImageCallback() {
										@Override
										public void imageLoaded(Bitmap bitmap, String imageUrl) {															
											if(faceUrl.equals(imageUrl)&&bitmap!=null){
												ssb.setSpan(new ImageSpan(bitmap,ImageSpan.ALIGN_BASELINE), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
											}									
										}
									});
								}else{
									ss.setSpan(new ImageSpan(bp,ImageSpan.ALIGN_BASELINE), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);															
								}
							}
						}
					}
					holder.tv_msg.setText(ss);
					//大礼物提醒消息
			    }else if (obj instanceof BigGiftNotifyInfo){
			    	String msg =null;
			    	/** 礼物图片占位符 **/
			    	String pic ="~@pic=~";
			    	BigGiftNotifyInfo bgni = (BigGiftNotifyInfo)obj;
			    	Gifts gift = Constant.giftMsgCatchMap.get(bgni.getMiGiftID()+"");
			    	if (bgni.getMi64ToID() == AppKernelManager.localUserInfo.getAiUserId()){
			    		if (gift==null){
							msg = "送给您" + bgni.getMiCount()+"个 " + bgni.getMpszGiftName()+pic;
			    		}else{
				    		if (Constant.isGuest){//游客模式不计算U点
			    				msg = "送给您" + bgni.getMiCount()+ gift.getGift_unit()+ " " + bgni.getMpszGiftName() + pic;																		
			    			}else{
			    				msg = "送给您" + bgni.getMiCount()+ gift.getGift_unit()+ " " + bgni.getMpszGiftName() + pic+"，您获得" + UValue.getUPoint(gift.getGift_property(), gift.getGift_price(), bgni.getMiCount())+"U点";
			    			}
			    		}
			    	}else if (bgni.getMi64FromID() == AppKernelManager.localUserInfo.getAiUserId()){
			    		if (gift==null){
			    			msg = pic+"您送了" + bgni.getMiCount()+"个 " + bgni.getMpszGiftName()	;
			    		}else{
			    			msg = pic+"您送了" + bgni.getMiCount()+ gift.getGift_unit()+ " " + bgni.getMpszGiftName()	;
			    		}
			    	}
			    	if (msg.length()>VAR_STRINGLENGTH){
						msg=msg.substring(0,VAR_STRINGLENGTH) + "...";
					}
					ss = new SpannableStringBuilder(msg);
					int imgPointer =msg.indexOf(pic);
					if (imgPointer != -1){
						final String id=bgni.getMiGiftID()+"";
						LogUtil.log(TAG, id+"=="+imgPointer);												
						if (gift == null){
							faceDraw = _context.getResources().getDrawable(R.drawable.im_default_gift);
							faceDraw.setBounds(0, 0, faceDraw.getIntrinsicWidth(), faceDraw.getIntrinsicHeight());
							ss.setSpan(new ImageSpan(faceDraw,ImageSpan.ALIGN_BASELINE), imgPointer, imgPointer +  pic.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}else{
							//加载小图
							final int start = imgPointer;
							final String faceUrl = gift.getGift_image()+id+"_a_t.png";
							final int end = start + pic.length();
							if(!StringUtil.isEmpty(faceUrl)){
								Bitmap bp = ImageUtil.getBitmap(faceUrl.substring(faceUrl.lastIndexOf("/") + 1), "gift/");
								if(bp == null){
									final SpannableStringBuilder ssb = ss;
									ImageUtil.getBitmap(faceUrl, "gift/", new ImageUtil.ImageCallback() {
										@Override
										public void imageLoaded(Bitmap bitmap, String imageUrl) {															
											if(faceUrl.equals(imageUrl)&&bitmap!=null){
												ssb.setSpan(new ImageSpan(bitmap,ImageSpan.ALIGN_BASELINE), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
											}									
										}
									});
								}else{
									ss.setSpan(new ImageSpan(bp,ImageSpan.ALIGN_BASELINE), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);															
								}
							}
						}
					}
					holder.tv_msg.setText(ss);
			    }
			}
			return view;
		}
	}
	
	/**
	 * Caches a row's child views in its tag so recycled rows skip findViewById.
	 */
	class ViewHolder{
		TextView tv_name;
		TextView	 tv_msg;
		ImageView iv_photo;
	}
}
