/*
 * Builds dialog content views for two cases and shows the dialog at a given window offset. One
 * case is a first-visit room overlay that closes on tap; the other is a photo picker with camera
 * and local buttons. The layout builders only inflate and wire views and return them; nothing here
 * attaches them to the dialog. Click listeners are read when a layout is built, so they must be
 * set beforehand.
 */
package com.sina.show.ktv.activity.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.BaseActivity;

/**
 * 自定义的dialog
 */
public class MyDialog extends Dialog {
	private View.OnClickListener onCameraClick;
	private View.OnClickListener onLocalClick;
	/**
	 * Replaced by initOnCancleClick whenever setRoomFirstLogintLayout runs.
	 */
	private View.OnClickListener onCancleClick;
	
	public MyDialog(Context context) {
		super(context, R.style.Dialog);
	}

	private void initOnCancleClick() {
		onCancleClick = new View.OnClickListener() {

			public void onClick(View v) {
				// Dismisses only while showing, so a tap on an already closed dialog does nothing.
				if (MyDialog.this.isShowing())
				MyDialog.this.dismiss();
			}
		};
	}

	public void setOnCameraClick(View.OnClickListener onCameraClick) {
		this.onCameraClick = onCameraClick;
	}
	
	public void setOnCancleClick(View.OnClickListener onCancleClick) {
		this.onCancleClick = onCancleClick;
	}

	public void setOnLocalClick(View.OnClickListener onLocalClick) {
		this.onLocalClick = onLocalClick;
	}

	/**
	 * 首次进入房间时显示的布局,点击后关闭对话框
	 * @param context
	 * @return
	 */
	public LinearLayout setRoomFirstLogintLayout(Context context) {
		// Overwrites any listener given to setOnCancleClick with one that dismisses this dialog.
		initOnCancleClick();
		LinearLayout linearLayout = (LinearLayout) LinearLayout.inflate(context,
		R.layout.com_mydialog_firstloginroom, null);
		linearLayout.findViewById(R.id.com_mydialog_firstloginroom_lin).setOnClickListener(onCancleClick);
		// FILL_PARENT in both directions, so the view fills whatever container it is placed in.
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT));
		return linearLayout;
	}
	/**
	 * 替换头像的布局
	 * @param context
	 * @param activity
	 * @return
	 */
	public LinearLayout setUserPhotoLayout(Context context ,BaseActivity activity) {
		LinearLayout linearLayout = (LinearLayout) LinearLayout.inflate(context,
		R.layout.com_mydialog, null);
		linearLayout.findViewById(R.id.com_mydialog_btn_camera).setOnClickListener(onCameraClick);
		linearLayout.findViewById(R.id.com_mydialog_btn_local).setOnClickListener(onLocalClick);
		// The cancel button is hidden, so onCancleClick plays no part in this layout.
		linearLayout.findViewById(R.id.com_mydialog_btn_cancel).setVisibility(View.GONE);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT));
		return linearLayout;
	}
	/**
	 * 设定弹出框显示的位置以及是否可以取消
	 * 
	 * @param x
	 *            横向偏移量
	 * @param y
	 *            纵向偏移量
	 * @param canceledOnTouchOutside
	 *            是否点击对话框外自动取消对话框
	 */
	public void showDialog(int x, int y, boolean canceledOnTouchOutside) {

		Window dialogWindow = getWindow();
		// Animation and position are set on the window before show() so they apply to this
		// showing.
		dialogWindow.setWindowAnimations(R.style.DialogAnim);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = x; // 新位置X坐标
		lp.y = y; // 新位置Y坐标
		dialogWindow.setAttributes(lp);
		setCanceledOnTouchOutside(canceledOnTouchOutside);
		this.show();
	}

}
