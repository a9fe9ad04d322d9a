/*
 * Feeds a list of at most two rows. Row 0 is a header view kept in a static field and set through
 * setActivityView. Row 1 exists only when there is at least one anchor class, and it hosts a
 * GridView whose adapter gets the anchors of every class flattened into one list. The constructor
 * and setData rebuild that flat list in place before any row is bound. The grid adapter is created
 * on the first getView with that same list object, and later binds only call notifyDataSetChanged.
 * Clicks become Handler messages: LOGIN_ROOM or ANCHOR_CLASS_MORE, with the clicked view's tag as
 * the message object.
 */
package com.sina.show.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.me.gif.R;
import com.sina.show.info.InfoAnchor;
import com.sina.show.info.InfoAnchorClass;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilManager;
import com.sina.show.util.image.ImageResizer;
import com.sina.show.utils.ImageUtil;
import com.sina.show.utils.LogUtil;
import com.sina.show.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 显示分类主播列表适配器
 */

@SuppressLint("CutPasteId")
public class HomePageListAdapter extends BaseAdapter {

	private String TAG = "HomePageListAdapter";
	/**
	 * Holds the caller's list by reference, because the constructor and setData assign it rather
	 * than copy it; row 1 reads class 0 from it.
	 */
	private List<InfoAnchorClass> mList = new ArrayList<InfoAnchorClass>();
	/**
	 * Every anchor of every class in class order, rebuilt by handleData. The grid adapter is
	 * constructed with this exact object, so it is cleared and refilled, never replaced.
	 */
	private List<InfoAnchor> mListAnchor = new ArrayList<InfoAnchor>();

	private Context mContext;
	private ImageResizer mImageWorker;
	private LayoutInflater mInflater;
	private Handler mHandler;
	private Animation animation;
	private int mRows;
	/**
	 * Created lazily on the first getView and then reused for every later bind, including binds
	 * after setData.
	 */
	private HomePageStickyGridAdapter mGrideAdapter;

	/**
	 * Handler message codes. The object sent with each message is the clicked view's tag.
	 */
	public static final int LOGIN_ROOM = 1001;
	public static final int ANCHOR_CLASS_MORE = 1002;
	/**
	 * Static, so every instance of this adapter shares one header view.
	 */
	private static View mMyActivity;
	/**
	 * View type values must lie in 0..getViewTypeCount()-1, which is 0 or 1 here.
	 */
	private final int TYPE_ONE = 0;
	private final int TYPE_TWO = 1;
	private final int TYPE_THREE = 2;
	
	private Map<Integer, HomePageGridAdapter> map = new HashMap<Integer, HomePageGridAdapter>();
	private View.OnClickListener mAnchorLister;
	private View.OnLongClickListener mAnchorLongLister;
	private View.OnClickListener mAnchorMore;
	private AdapterView.OnItemClickListener mItemClickListener; 

	public HomePageListAdapter(Context context, List<InfoAnchorClass> mInfo,
			Handler handler) {

		LogUtil.log(TAG, "0==============mInfo.size === " + mInfo.size());
		mContext = context;
		mList.clear();
		mList = mInfo;
		LogUtil.log(TAG, "0==============mList.size === " + mList.size());
		mInflater = LayoutInflater.from(mContext);
		mHandler = handler;

		intiLister();
		initAnim();

		// Fills mListAnchor before the first getView passes it to the grid adapter.
		handleData();

	}

	/**
	 * 初始加载动画
	 */
	private void initAnim() {
		// One Animation instance is shared by every image that fades in after an asynchronous
		// load.
		animation = AnimationUtils.loadAnimation(mContext,
				android.R.anim.fade_in);
	}

	/**
	 * Swaps the class list and rebuilds the flat anchor list. Observers are not notified here.
	 */
	public void setData(List<InfoAnchorClass> info) {
		mList = info;
		handleData();
	}

	/**
	 * Example: classes with 3 and 2 anchors give 5 entries, the first class's anchors first. An
	 * anchor listed in two classes appears twice.
	 */
	private void handleData() {
		LogUtil.log(TAG, "1==============mList.size === " + mList.size());
		mListAnchor.clear();
		for (int i = 0; i < mList.size(); i++) {
			mListAnchor.addAll(mList.get(i).getInfoAnchor());
		}
		LogUtil.log(TAG, "2===============mList.size === " + mList.size());
	}

	@Override
	public int getItemViewType(int position) {

		int type = 0;
		// Only the header position maps to type 0, and every other position maps to type 1, which
		// matches the count of 2 returned below.
		switch (position) {
		case 0:// headview
			type = TYPE_ONE;
			break;
		default:
			type = TYPE_TWO;
			break;
		}

		return type;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	// 点击进入房间
	private void intiLister() {
		// This listener and the grid's item listener both go through anchorClick, so the
		// LOGIN_ROOM payload is whatever tag the clicked view holds.
		mAnchorLister = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				anchorClick(view);
			}
		};
		mAnchorLongLister = new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (v.getTag() instanceof Integer) {

				}
				return false;
			}
		};

		// Sends the tag of the "more" view unchanged as the message object.
		mAnchorMore = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.sendMessage(mHandler.obtainMessage(ANCHOR_CLASS_MORE,
						v.getTag()));
			}
		};
		
		mItemClickListener = new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				// Each grid item view must contain a child with this id. That child's tag, not the
				// item position, becomes the LOGIN_ROOM payload.
				anchorClick(view.findViewById(com.sina.show.ktv.R.id.anchor_name));
			}
		};
	}

	@Override
	public int getCount() {
		// There is always a header row; the grid row is added only when mList is non-empty. For
		// example, 4 classes give 2 rows and none give 1.
		return mList.size() > 0 ? 2 : 1;
	}

	@Override
	public Object getItem(int position) {
		// Rows are not backed by items, so no position maps to data through these two methods.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {

		int type = getItemViewType(position);
		// The adapter is built here rather than in the constructor, and it receives mListAnchor as
		// it stands, which handleData has already filled.
		if(mGrideAdapter == null ) {
			mGrideAdapter = new HomePageStickyGridAdapter(mContext, mListAnchor, mHandler);
		}
		switch ((type)) {
		case TYPE_ONE: // 广告位
			// The header is only ever at position 0, so a recycled view of this type is returned
			// unchanged. A fresh bind uses whatever view setActivityView last stored.
			if (convertView == null) {

				convertView = mMyActivity; // activity的显示
			}

			break;
		case TYPE_TWO: // 按静态标签 画各列表

			convertView = setOtherContent(position, convertView, viewGroup);

			break;
		default:
			break;
		}

		return convertView;
	}


	/*
	 * 按标签区分显示
	 */
	private View setOtherContent(final int position, View convertView, ViewGroup viewGroup) {
		// Inflating with a null parent means the layout's root layout params are not applied. The
		// height set below is therefore the one that takes effect.
		if (convertView == null) {
			// The grid height is computed on every bind below, so a recycled row follows the
			// current anchor count.
			convertView = mInflater.inflate(com.sina.show.ktv.R.layout.homepage_type_other, null);
			HolderViewTypeOther mHoder = new HolderViewTypeOther();
			mHoder.anchorGridView= (GridView) convertView.findViewById(com.sina.show.ktv.R.id.homepage_anchor_gridview);
			convertView.setTag(mHoder);
		}
		// Read back on every call so fresh and recycled rows are handled alike.
		HolderViewTypeOther mHoder = (HolderViewTypeOther) convertView.getTag();
	    // Number of grid rows for two columns, rounded up. For example, 5 anchors give 3 rows.
	    int roms = handleRoms();
	     
	     //GridView高度：行间距 + 图片高度 + 每个分类35dip
	    int gridViewHeight = mHoder.anchorGridView.getVerticalSpacing()*roms + (Constant.screenWidth/2 - 5)*3/4 * roms + Constant.mHomepageClassrsMap.size()*UtilManager.getInstance()._utilPhone.getPxFromDip(35);
	    // Worked example: screen width 720, 3 rows, vertical spacing 10, 4 map entries and 35dip =
	    // 70px gives 10*3 + (355*3/4 = 266)*3 + 4*70 = 30 + 798 + 280 = 1108px. Integer division
	    // truncates the image height per row before it is multiplied by the row count.
	    LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,gridViewHeight);
	    mHoder.anchorGridView.setLayoutParams(layoutParams);
		// Row 1 maps to class index 0.
		InfoAnchorClass infoAnchorClass = mList.get(position - 1);
		 List<InfoAnchor> anchors=infoAnchorClass.getInfoAnchor();
		// The first bind attaches the shared adapter. Later binds only notify, because that
		// adapter already holds the refilled mListAnchor object.
		if(mHoder.anchorGridView.getAdapter()==null){
			mHoder.anchorGridView.setAdapter(mGrideAdapter);
		}else{
			mGrideAdapter.notifyDataSetChanged();
		}
		mHoder.anchorGridView.setOnItemClickListener(mItemClickListener);

		return  convertView;
	}

	private View setOtherContent(int position, View convertView, List<InfoAnchor> anchors) {

		HolderViewTypeOther holderTypeOther;
		if (convertView == null) {
			convertView = mInflater.inflate(com.sina.show.ktv.R.layout.anchor_list_item, null);
			holderTypeOther = new HolderViewTypeOther();
			holderTypeOther.anchor_item_01 = (RelativeLayout) convertView
					.findViewById(com.sina.show.ktv.R.id.anchor_item_01);
			holderTypeOther.anchor_im_01 = (ImageView) convertView
					.findViewById(com.sina.show.ktv.R.id.anchor_im_01);
			holderTypeOther.anchor_recommend_01 = (ImageView) convertView
					.findViewById(com.sina.show.ktv.R.id.anchor_recommend_01);
			holderTypeOther.anchor_name_01 = (TextView) convertView
					.findViewById(com.sina.show.ktv.R.id.anchor_name_01);
			holderTypeOther.anchor_supporter_01 = (TextView) convertView
					.findViewById(com.sina.show.ktv.R.id.anchor_supporterNum_01);
			setImageHandW(holderTypeOther.anchor_im_01);

			holderTypeOther.anchor_item_02 = (RelativeLayout) convertView
					.findViewById(com.sina.show.ktv.R.id.anchor_item_02);
			holderTypeOther.anchor_im_02 = (ImageView) convertView
					.findViewById(com.sina.show.ktv.R.id.anchor_im_02);
			holderTypeOther.anchor_recommend_02 = (ImageView) convertView
					.findViewById(com.sina.show.ktv.R.id.anchor_recommend_02);
			holderTypeOther.anchor_name_02 = (TextView) convertView
					.findViewById(com.sina.show.ktv.R.id.anchor_name_02);
			holderTypeOther.anchor_supporter_02 = (TextView) convertView
					.findViewById(com.sina.show.ktv.R.id.anchor_supporterNum_02);
			setImageHandW(holderTypeOther.anchor_im_02);
			convertView.setTag(holderTypeOther);

		} else {
			holderTypeOther = (HolderViewTypeOther) convertView.getTag();
		}
		holderTypeOther.anchor_recommend_01.setVisibility(View.INVISIBLE);
		holderTypeOther.anchor_recommend_02.setVisibility(View.INVISIBLE);

		holderTypeOther.anchor_item_01.setTag(anchors.get((position - 2) * 2));
		holderTypeOther.anchor_item_02.setVisibility(View.VISIBLE);

		if (anchors.size() < (position - 1) * 2) {
			holderTypeOther.anchor_item_02.setVisibility(View.INVISIBLE);
		} else {
			holderTypeOther.anchor_item_02.setTag(anchors.get((position - 2)
					* 2 + 1));
			holderTypeOther.anchor_item_02.setOnClickListener(mAnchorLister);
			holderTypeOther.anchor_item_02
					.setOnLongClickListener(mAnchorLongLister);
		}

		holderTypeOther.anchor_item_01.setOnClickListener(mAnchorLister);
		holderTypeOther.anchor_item_01
				.setOnLongClickListener(mAnchorLongLister);

		// 设置首张图片
		InfoAnchor anchor = anchors.get((position - 2) * 2);
		setImage(anchor, holderTypeOther.anchor_im_01);
		holderTypeOther.anchor_name_01.setText(anchor.getmNickName());
		setSupportNum(anchor, holderTypeOther.anchor_supporter_01);

		// 设置第二张图片
		if (holderTypeOther.anchor_item_02.getVisibility() == View.VISIBLE) {
			anchor = anchors.get((position - 2) * 2 + 1);
			setImage(anchor, holderTypeOther.anchor_im_02);
			holderTypeOther.anchor_name_02.setText(anchor.getmNickName());
			setSupportNum(anchor, holderTypeOther.anchor_supporter_02);
		}

		return convertView;
	}

	/*
	 * 画动态热门列表
	 */
	private View setHotContent(int position, View convertView) {

		HolderViewTypeHot mHoder;
		if (convertView == null) {
			mHoder = new HolderViewTypeHot();
			convertView = mInflater.inflate(com.sina.show.ktv.R.layout.homepage_typehot, null);
			mHoder.homepage_anchor_more = convertView
					.findViewById(com.sina.show.ktv.R.id.homepage_anchor_more);
			mHoder.homepage_anchor_class_name = (TextView) convertView
					.findViewById(com.sina.show.ktv.R.id.homepage_anchorclass_name_text);
			mHoder.homepage_anchor_class_img = (ImageView) convertView
					.findViewById(com.sina.show.ktv.R.id.homepage_anchorclass_img);
			mHoder.hotanchor_layout_01 = convertView
					.findViewById(com.sina.show.ktv.R.id.hotanchor_item_01);
			mHoder.hotanchor_layout_02 = convertView
					.findViewById(com.sina.show.ktv.R.id.hotanchor_item_02);
			mHoder.hotanchor_layout_03 = convertView
					.findViewById(com.sina.show.ktv.R.id.hotanchor_item_03);
			mHoder.hotanchor_im_01 = (ImageView) convertView
					.findViewById(com.sina.show.ktv.R.id.hotanchor_im_01);
			mHoder.hotanchor_im_02 = (ImageView) convertView
					.findViewById(com.sina.show.ktv.R.id.hotanchor_im_02);
			mHoder.hotanchor_im_03 = (ImageView) convertView
					.findViewById(com.sina.show.ktv.R.id.hotanchor_im_03);
			mHoder.hotanchor_name_01 = (TextView) convertView
					.findViewById(com.sina.show.ktv.R.id.hotanchor_name_01);
			mHoder.hotanchor_name_02 = (TextView) convertView
					.findViewById(com.sina.show.ktv.R.id.hotanchor_name_02);
			mHoder.hotanchor_name_03 = (TextView) convertView
					.findViewById(com.sina.show.ktv.R.id.hotanchor_name_03);
			mHoder.hotanchor_supporterNum_01 = (TextView) convertView
					.findViewById(com.sina.show.ktv.R.id.hotanchor_supporterNum_01);
			mHoder.hotanchor_supporterNum_02 = (TextView) convertView
					.findViewById(com.sina.show.ktv.R.id.hotanchor_supporterNum_02);
			mHoder.hotanchor_supporterNum_03 = (TextView) convertView
					.findViewById(com.sina.show.ktv.R.id.hotanchor_supporterNum_03);
			setImageHandW_01(mHoder.hotanchor_im_01);

			setImageHandW(mHoder.hotanchor_im_02);
			setImageHandW(mHoder.hotanchor_im_03);

			convertView.setTag(mHoder);

		} else {
			mHoder = (HolderViewTypeHot) convertView.getTag();

		}

		InfoAnchorClass infoAnchorClass = mList.get(position - 1);

		List<InfoAnchor> anchors = infoAnchorClass.getInfoAnchor();

		InfoAnchor anchor_01 = anchors.get(0);
		InfoAnchor anchor_02 = anchors.get(1);
		InfoAnchor anchor_03 = anchors.get(2);

		mHoder.hotanchor_layout_01.setTag(anchor_01);
		mHoder.hotanchor_layout_02.setTag(anchor_02);
		mHoder.hotanchor_layout_03.setTag(anchor_03);

		mHoder.hotanchor_layout_01.setOnClickListener(mAnchorLister);
		mHoder.hotanchor_layout_02.setOnClickListener(mAnchorLister);
		mHoder.hotanchor_layout_03.setOnClickListener(mAnchorLister);

		mHoder.homepage_anchor_more.setTag(infoAnchorClass);
		mHoder.homepage_anchor_more.setOnClickListener(mAnchorMore);
		mHoder.homepage_anchor_class_name.setText(infoAnchorClass
				.getmClassName());

		setImage(anchor_01, mHoder.hotanchor_im_01);

		setImage(anchor_02, mHoder.hotanchor_im_02);

		setImage(anchor_03, mHoder.hotanchor_im_03);

		mHoder.hotanchor_name_01.setText(anchor_01.getmNickName());

		mHoder.hotanchor_name_02.setText(anchor_02.getmNickName());

		mHoder.hotanchor_name_03.setText(anchor_03.getmNickName());

		setSupportNum(anchor_01, mHoder.hotanchor_supporterNum_01);
		setSupportNum(anchor_02, mHoder.hotanchor_supporterNum_02);
		setSupportNum(anchor_03, mHoder.hotanchor_supporterNum_03);

		return convertView;
	}

	
	class HolderViewTypeHot {
		TextView homepage_anchor_class_name;
		ImageView homepage_anchor_class_img;
		View homepage_anchor_more;
		View hotanchor_layout_01;
		ImageView hotanchor_im_01;
		TextView hotanchor_name_01;
		TextView hotanchor_supporterNum_01;

		View hotanchor_layout_02;
		ImageView hotanchor_im_02;
		TextView hotanchor_name_02;
		TextView hotanchor_supporterNum_02;

		View hotanchor_layout_03;
		ImageView hotanchor_im_03;
		TextView hotanchor_name_03;
		TextView hotanchor_supporterNum_03;

	}

	/*
	 * 每个主播分类Holderview
	 */
	class HolderViewTypeOther {

		public RelativeLayout anchor_item_01;
		public ImageView anchor_im_01;
		public ImageView anchor_recommend_01;
		public TextView anchor_name_01;
		public TextView anchor_supporter_01;

		public RelativeLayout anchor_item_02;
		public ImageView anchor_im_02;
		public ImageView anchor_recommend_02;
		public TextView anchor_name_02;
		public TextView anchor_supporter_02;
		
		/**
		 * The only holder field filled by the grid-row overload of setOtherContent.
		 */
		GridView anchorGridView;
	}

	/*
	 * 设置主播图片尺寸（屏宽1/3，宽高比4:3）
	 */
	private void setImageHandW(ImageView imageView) {

		// For example, screen width 720 gives a 240x180 view, because the height is 3/4 of the
		// width.
		int width = Constant.screenWidth / 3;
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(width,
				width * 3 / 4);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(p);
	}

	/*
	 * 设置主播大图尺寸（屏宽2/3，宽高比4:3）
	 */
	private void setImageHandW_01(ImageView imageView) {

		// Divides before doubling, so widths 720 and 721 both give 480x360.
		int width = 2 * (Constant.screenWidth / 3);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(width,
				width * 3 / 4);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(p);
	}

	private void setImage(InfoAnchor anchor, final ImageView anchorImg) {
		// An empty url leaves the ImageView with whatever bitmap it already had.
		String url = anchor.getmPhotoUrl();
		if (!StringUtil.isEmpty(url)) {
			
			url = subUrlString(url);
			// The view's tag records the sized url it should show, so a late callback can tell
			// whether the view has since been bound to another anchor.
			anchorImg.setTag(url);
			// A synchronous lookup comes first. Only a miss starts the callback-based load, and
			// only that path fades in.
			final Bitmap bmp = ImageUtil.getBitmap(url, "anchor/");
			if(bmp == null) {
				final ImageView iv= anchorImg;
				ImageUtil.getBitmap(url, "anchor/", new ImageUtil.ImageCallback() {
					
					@Override
					public void imageLoaded(Bitmap bmp, String imageUrl) {
						// Drops the bitmap if the tag changed while it loaded, which keeps a
						// recycled view from briefly showing a previous anchor's photo.
						if(((String) iv.getTag()).equals(imageUrl)) {
							if(bmp != null) {
								iv.setImageBitmap(bmp);
								iv.startAnimation(animation);
							}
						}
					}
				});
			} else {
				anchorImg.setImageBitmap(bmp);
			}
		}
	}

	private void setSupportNum(InfoAnchor anchor, TextView supportNum) {
		// An audience count of zero hides the text. INVISIBLE keeps its layout space, so the
		// neighbouring views do not shift.
		if (anchor.getmAudienceNum() == 0) {
			supportNum.setVisibility(View.INVISIBLE);
			supportNum.setText("");
		} else {
			supportNum.setVisibility(View.VISIBLE);
			supportNum.setText(String.valueOf(anchor.getmAudienceNum()));
		}
	}

	private int handleRoms() {

		// Ceiling of size/2: 0 gives 0, 5 gives 3 and 6 gives 3.
		if (mListAnchor.size() % 2 == 0) {
			return mListAnchor.size() / 2;
		} else {
			return mListAnchor.size() / 2 + 1;
		}

	}

	/**
	 * try to login anchor's room
	 * @param view
	 */
	private void anchorClick(View view) {
		// The tag is passed as the message object without any check, so the Handler must cast it
		// to whatever type the view was tagged with.
		mHandler.sendMessage(mHandler.obtainMessage(LOGIN_ROOM,
				view.getTag()));
	}
	
	public View getActivityView() {
		return mMyActivity;
	}

	/**
	 * Because the field is static, setting the view on one instance changes the header of every
	 * instance.
	 */
	public void setActivityView(View view) {
		mMyActivity = view;
	}
	
	private String subUrlString(String url) {
		// Inserts a size suffix before the last dot, for example "photo.jpg" becomes
		// "photo_240x180.jpg". The url must contain a dot: with none, lastIndexOf returns -1 and
		// substring throws.
		String exName = url.substring(url.lastIndexOf("."), url.length());
		StringBuffer newUrl = new StringBuffer(url.substring(0,
				url.lastIndexOf(".")));
		newUrl.append("_240x180" + exName);
		return newUrl.toString();
	}
}
