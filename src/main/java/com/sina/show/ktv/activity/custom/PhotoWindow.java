/*
 * Shows a grid of photo images from a constant id array in a full-screen popup centred in the
 * parent's window. The tapped image's resource id is passed to an observer. The constructor builds
 * the grid and the popup, and the observer setter and show can follow in any order before a tap.
 */
package com.sina.show.ktv.activity.custom;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.adapter.GridAdapter;
import com.sina.show.utils.Constant;

public class PhotoWindow {
	private PopupWindow _window;

	private IPhotoChooserObserver photoChooserObserver;

	public PhotoWindow(final Context context) {
		LayoutInflater factory = (LayoutInflater) context
				.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
		View content = factory.inflate(
				R.layout.out_tab_more_updateuserdata_photo_dialog, null);
		GridView gridview = (GridView) content
				.findViewById(R.id.out_tab_more_updateuserdata_photo_dialog_gv);
		GridAdapter adapter = new GridAdapter(context);
		final int[] photoIds = Constant.photoIds;
		adapter.setList(photoIds);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The popup is dismissed first, so it closes even when no observer is registered.
				_window.dismiss();
				if (photoChooserObserver != null) {
					// The grid position indexes photoIds directly because the adapter was given
					// the same array.
					photoChooserObserver.onPhotoChoosed(photoIds[arg2]);
				}
			}

		});

		// The final true makes the popup focusable, and FILL_PARENT in both directions lets it
		// cover the window.
		_window = new PopupWindow(content, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);

		_window.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		_window.setBackgroundDrawable(new ColorDrawable());
		_window.update();
	}

	/**
	 * Stores the observer that the item click handler notifies; passing null stops the
	 * notifications.
	 */
	public void setFaceChooserObserver(IPhotoChooserObserver listener) {
		this.photoChooserObserver = listener;
	}

	public void show(View parent) {
		// Unlike the drop-down popups, this one is centred in the parent's window with no offset.
		_window.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	public interface IPhotoChooserObserver {
		public void onPhotoChoosed(int resId);
	}
}
