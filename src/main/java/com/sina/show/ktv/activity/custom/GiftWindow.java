/*
 * Shows a full-screen popup listing gifts from a shared cache, with the user's balance and a
 * top-up button, and reports the chosen gift to an observer. The constructor copies the cached
 * gifts into a list that both the adapter and the click handler use, so a grid position indexes
 * that list directly. Tapping a gift or the top-up button closes the popup. Every dismissal calls
 * the observer's onDismiss, so setGiftChooserObserver must run before the popup is shown and
 * closed. show and dismiss check isShowing first, and updateValue rewrites the balance text after
 * it changes.
 */
package com.sina.show.ktv.activity.custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.sina.show.info.Gifts;
import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.PiazzaValueCenterActivity;
import com.sina.show.ktv.activity.adapter.GiftGridAdapter;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.utils.Constant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GiftWindow {
    private PopupWindow _window;
    
    private TextView tv_value;
    
    private IGiftChooserObserver giftChooserObserver;
    /**
     * Filled once in the constructor and shared by the adapter and the click handler, so both see
     * the same order.
     */
    private List<Gifts> giftList=new ArrayList<Gifts>();
    public GiftWindow(final Context context) {
	LayoutInflater factory =
		(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	View content = factory.inflate(R.layout.room_tab_msg_gift_dialog, null);
	GridView gridview = (GridView) content.findViewById(R.id.room_tab_msg_gift_dialog_gv);
	tv_value = (TextView) content.findViewById(R.id.room_tab_msg_gift_dialog_tv_value);
	// The balance label is read only once here; updateValue must be called to refresh it later.
	tv_value.setText("余额："+AppKernelManager.localUserInfo.getValuesum()+"U");
	/*********************************** 充值按钮 **********************************************/
	Button btn_add=(Button) content.findViewById(R.id.room_tab_msg_gift_dialog_btn_addvalue);
	btn_add.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The popup is closed before the top-up activity starts, so it is not left open when
			// the user returns.
			_window.dismiss();
			Intent intent=new Intent(context,PiazzaValueCenterActivity.class);
			intent.putExtra("fromRoom", true);
			intent.putExtra("activityGroup", 2);
			context.startActivity(intent);
			
		}
	});
	/*********************************** 充值按钮 **********************************************/
	if(giftList.size()==0){
		for (Map.Entry<String, Gifts> entrys : Constant.giftMsgCatchMap.entrySet()) {
	        giftList.add(entrys.getValue());
	    }
	}
	
	GiftGridAdapter adapter = new GiftGridAdapter(context);
	
	adapter.setList(giftList);
	gridview.setAdapter(adapter);
	gridview.setOnItemClickListener(new OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		_window.dismiss();
		if(giftChooserObserver != null){
		    // arg2 is the grid position, and it matches the list index because the adapter was
		    // given this same list.
		    giftChooserObserver.onGiftChoosed(giftList.get(arg2));
		}
	    }

	});
	
	
	// The popup is sized to fill its parent in both directions and is focusable, so it takes input
	// until dismissed.
	_window = new PopupWindow(content, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
	_window.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
	_window.setBackgroundDrawable(new ColorDrawable());
	_window.setOnDismissListener(new OnDismissListener() {
		
		@Override
		public void onDismiss() {
			// This runs on every dismissal, including those from a gift tap, the top-up button and
			// dismiss(), so an observer must already be set.
			GiftWindow.this.giftChooserObserver.onDismiss();
		}
	});
	_window.update();
    }
    public void dismiss(){
    	if(_window.isShowing()){
    		_window.dismiss();
    	}
    }

    public void setGiftChooserObserver(IGiftChooserObserver listener) {
	this.giftChooserObserver = listener;
    }

    public void show(View parent) {
    	if(!_window.isShowing()){
    		_window.showAsDropDown(parent);
    	}
    	
    }
    public void updateValue(){
    	tv_value.setText("余额："+AppKernelManager.localUserInfo.getValuesum()+"U");
    }
    public interface IGiftChooserObserver {
	  public void onGiftChoosed(Gifts giftInfo);
	  public void onDismiss();
    }
}
