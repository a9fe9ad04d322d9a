/*
 * Shows a grid of face images in a focusable popup anchored below a view, and reports the tapped
 * face to an observer. The constructor builds the grid from two parallel constant arrays and
 * creates the popup. The observer can be set at any time before a tap, and show opens the popup as
 * a drop-down under the given view.
 */
package com.sina.show.ktv.activity.custom;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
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

public class FaceWindow {
    private PopupWindow _window;
    
    private IFaceChooserObserver faceChooserObserver;
    
    public FaceWindow(final Context context) {
	LayoutInflater factory =
		(LayoutInflater) context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
	View content = factory.inflate(R.layout.room_tab_msg_face_dialog, null);
	GridView gridview = (GridView) content.findViewById(R.id.chat_emotion);
	GridAdapter adapter = new GridAdapter(context);
	// Both arrays are indexed by the same grid position, so faceStr must have at least as many
	// entries as faceIds.
	final int[] faceIds = Constant.faceIds;
	final String[] faceStrs = Constant.faceStr;
	adapter.setList(faceIds);
	gridview.setAdapter(adapter);
	gridview.setOnItemClickListener(new OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The popup is dismissed before the observer is notified, so it closes even when no
		// observer is set.
		_window.dismiss();
		if(faceChooserObserver != null){
		    faceChooserObserver.onFaceChoosed(faceIds[arg2], faceStrs[arg2]);
		}
	    }

	});
	
	// The final true makes the popup focusable, so it takes touch and key input until it is
	// dismissed.
	_window = new PopupWindow(content, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
	
	_window.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
	// Setting a background drawable is what lets touches outside the popup dismiss it on older
	// Android releases.
	_window.setBackgroundDrawable(new ColorDrawable());
	_window.update();
    }

    public void setFaceChooserObserver(IFaceChooserObserver listener) {
	this.faceChooserObserver = listener;
    }

    public void show(View parent) {
	_window.showAsDropDown(parent);
    }
    
    public interface IFaceChooserObserver {
	public void onFaceChoosed(int resId,String faceName);
    }
}
