/*
 * Screen where the user bids roses (via two wheels) for a stage space position, either taking a
 * new slot or adding to an existing bid. The current state arrives through mHandler as an
 * InfoStageSpaceTakePositionQueryList, which fills the top bid, balance and my-bid labels and
 * decides whether the button reads "grab" or "add to". A confirmed bid is built as JSON, split
 * into 32-character chunks, each chunk passed through UtilSina.rsaEncryption, and the joined
 * result is sent through TaskManager. The submit reply comes back on the same handler, which then
 * either re-queries or restores the previous bid label.
 */
package com.sina.show.ktv.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.info.InfoStageSpaceTakeOrAdd;
import com.sina.show.info.InfoStageSpaceTakePositionQueryList;
import com.sina.show.ktv.R;
import com.sina.show.ktv.activity.custom.wheelview.ArrayWheelAdapter;
import com.sina.show.ktv.activity.custom.wheelview.NumericWheelAdapter;
import com.sina.show.ktv.activity.custom.wheelview.WheelView;
import com.sina.show.ktv.controller.TaskManager;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.UtilMD5;
import com.sina.show.util.UtilSina;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 舞台-空中个人空间-抢位
 */
public class StageUserSpaceTakePositionMain extends BaseActivity implements View.OnClickListener {
    private static final String TAG = StageUserSpaceActivity.class.getSimpleName();
    private Context _context;
    /** 头部 */
    private LinearLayout mLlTitle;
    /** 大标题 */
    private TextView mTxtTitleBig;
    /** 小标题 */
    private TextView mTxtTitleSmall;
    /** 头部左边的按钮 */
    private Button mImgLeft;
    /** 头部右边的按钮 */
    private Button mBtnRight;
    /** 第一抢位 */
    private TextView mTvFirstBadding;
    /** 我的抢位 */
    private TextView mTvMyBadding;
    /** 我的余额 */
    private TextView mTvMyBalance;
    /** 抢位 */
    private Button mBtTakePosition;
    /** 抢位滚轮 */
    private WheelView mWheelLeft, mWheelRight;

    /** 所有的值返回 */
    private InfoStageSpaceTakePositionQueryList takePositionQueryList;
    /** 鲜花值 */
    private String rosesNum;
    /** 截取后的值 */
    private List<String> strList;

    @Override
    public void initVars() {
        // Kept as the Context for the dialog, the toasts and the intent built in onClick.
        _context = this;
    }

    @Override
    public void initComponent() {
        mLlTitle = (LinearLayout) findViewById(R.id.frame_title_lin);
        mImgLeft = (Button) findViewById(R.id.frame_title_img_left);
        mImgLeft.setVisibility(View.VISIBLE);
        mImgLeft.setOnClickListener(this);

        mBtnRight = (Button) findViewById(R.id.frame_title_img_right);
        mBtnRight.setVisibility(View.VISIBLE);
        mBtnRight.setOnClickListener(this);
        mBtnRight.setBackgroundResource(R.drawable.stage_space_pay_img);

        mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
        mTxtTitleBig.setText(R.string.grab);
        mTxtTitleSmall = (TextView) findViewById(R.id.frame_title_txt_small);

        mTvFirstBadding = (TextView) findViewById(R.id.tv_take_postiton_first_bidding);
        mTvMyBadding = (TextView) findViewById(R.id.tv_take_postiton_my_bidding);
        mTvMyBalance = (TextView) findViewById(R.id.tv_take_postiton_my_balance);

        mBtTakePosition = (Button) findViewById(R.id.bt_take_postiton_take_position_button);
        mBtTakePosition.setOnClickListener(this);

        mWheelLeft = (WheelView) findViewById(R.id.wheelv_take_pos_money_left);
        mWheelRight = (WheelView) findViewById(R.id.wheelv_take_pos_money_right);
        // The left wheel supplies the leading digits 1 to 99 and the right wheel a run of zeros;
        // onClick joins the two strings into the bid.
        mWheelLeft.setAdapter(new NumericWheelAdapter(1, 99));
        mWheelLeft.TEXT_SIZE = 28;
        mWheelLeft.setCurrentItem(1);
        // Suffixes of zero to four zeros, so the bid ranges from 1 up to 990000 roses.
        String num[] = new String[5];
        num[0] = "";
        num[1] = "0";
        num[2] = "00";
        num[3] = "000";
        num[4] = "0000";
        mWheelRight.setAdapter(new ArrayWheelAdapter<String>(num));
        mWheelRight.setLabel(getString(R.string.number_roses).toString());
        mWheelRight.TEXT_SIZE = 28;

    }

    /**
     * 截取字符串 每32截取一次
     * 
     * @param string
     */
    private void cutOut32String(String string) {
        // Fills strList with consecutive 32-character slices and only the last slice is shorter.
        // For a 70-character string, j=0 and i=32 give [0,32); then i=64, still below 70, gives
        // [32,64); then i=96 is clamped to 70, giving [64,70); j becomes 70 and the loop ends.
        StringBuffer b = new StringBuffer(string);
        strList = new ArrayList<String>();
        int j = 0;
        int i = 32;
        while (j < b.length()) {
            String s = b.substring(j, i);
            strList.add(s);
            j = i;
            i = i + 32;
            // Clamping the end index keeps the final substring call within the buffer length.
            if (i >= b.length()) {
                i = b.length();
            }

        }
    }

    /** 判断是抢位还是加位 */
    private int ifTakeOrAdd() {
        int type = 0;
        // Requires takePositionQueryList to be set. A current bid of "0" means the user holds no
        // slot, so type 0 (take); any other value gives type 1 (add).
        if (takePositionQueryList.getCur().equals("0")) {
            type = 0;
        } else {
            type = 1;
        }
        return type;
    }

    /**
     * 组装抢位参数，按32字符分段RSA加密后提交
     */
    public void initJosnString() {
        JSONObject mJsonObject = new JSONObject();
        try {
            // rosesNum is always digits joined from the two wheels, for example "25" plus "000"
            // giving 25000, so the parse receives a plain number.
            mJsonObject.put("amount", Integer.parseInt(rosesNum));
            mJsonObject.put("pwd", UtilMD5.EncoderByMD5(AppKernelManager.localUserInfo.getPassword()));
            mJsonObject.put("type", ifTakeOrAdd());
            mJsonObject.put("user_id", AppKernelManager.localUserInfo.getAiUserId());
            mJsonObject.put("pid", 13);
            // A timestamp makes each payload differ even when amount and type repeat.
            mJsonObject.put("random", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON text is cut into 32-character pieces and each piece is encrypted separately.
        // The outputs are concatenated in chunk order into one string for TaskManager.
        cutOut32String(mJsonObject.toString());
        String result = "";
        for (int i = 0; i < strList.size(); i++) {
            result += UtilSina.rsaEncryption(strList.get(i));
        }
        System.out.println("加密后============================" + result);
        // The reply is posted to mHandler with what 620.
        TaskManager.getStageUserSpaceTakePostionOrAdd(mHandler, result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage_take_position_main);
        initVars();
        initComponent();
        // loadData has an empty body; the server query runs in onResume instead.
        loadData();

    }

    @Override
    protected void onResume() {
        // Querying on every resume refreshes the balance and ranking after the user returns from
        // the value-center screen opened by the right title button.
        super.onResume();
        /** 查询抢位个人空间排名列表 **/
        TaskManager.getStageUserSpaceTakePostionQueryList(mHandler);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 返回键按下时退出
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // goBack runs only on ACTION_DOWN, so one press does not finish the activity twice.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                goBack();
            }
            // Both the down and the up events of the back key are consumed, so the base class
            // never handles back itself.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void goBack() {
        clear();
        finish();
    }

    @Override
    public void loadData() {

    }

    @Override
    public void clear() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.frame_title_img_left:
            goBack();
            break;
        case R.id.frame_title_img_right:
            Intent intent = new Intent(_context, PiazzaValueCenterActivity.class);
            // The extra "activityGroup" with value 2 is passed to PiazzaValueCenterActivity.
            intent.putExtra("activityGroup", 2);
            startActivity(intent);
            break;
        case R.id.bt_take_postiton_take_position_button:
            // Reads the visible text of each wheel rather than the index, so the bid is the
            // literal concatenation, for example "7" plus "00" giving "700".
            String min = mWheelLeft.getAdapter().getItem(mWheelLeft.getCurrentItem());
            String seccond = mWheelRight.getAdapter().getItem(mWheelRight.getCurrentItem());
            rosesNum = min + seccond;
            String sting = getResources().getString(R.string.rankings_bid_num);
            takePositionDialog(_context, String.format(sting, rosesNum));
            break;
        default:
            break;
        }

    }

    /** 抢位的提示框 */
    public void takePositionDialog(Context context, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);
        builder.setNegativeButton(R.string.base_logout_cancle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton(R.string.rankings_bid, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Until the first query result arrives, ifTakeOrAdd has no data to read, so
                // confirming does nothing.
                if (takePositionQueryList == null) {
                    return;
                }
                // The new bid is shown before the server answers; the what 620 failure branch puts
                // back the previous value.
                mTvMyBadding.setText(rosesNum);
                initJosnString();
            }
        });
        builder.show();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 618: // 抢位信息查询结果
                // Stored even when isResult is false, which is enough to satisfy the null check in
                // the dialog's confirm button.
                takePositionQueryList = (InfoStageSpaceTakePositionQueryList) msg.obj;
                if (takePositionQueryList.isResult()) {
                    mTvFirstBadding.setText(takePositionQueryList.getTop1());
                    mTvMyBalance.setText(takePositionQueryList.getAmount());
                    mTvMyBadding.setText(takePositionQueryList.getCur());
                    // The button label follows the same "0" rule as ifTakeOrAdd, so the label
                    // matches the type that is sent.
                    if (takePositionQueryList.getCur().equals("0")) {
                        mBtTakePosition.setText(getString(R.string.grab));
                    } else {
                        mBtTakePosition.setText(getString(R.string.add_to));
                    }
                } else {
                    Toast.makeText(_context, takePositionQueryList.getMsg(), Toast.LENGTH_SHORT).show();
                }
                break;
            case 620: // 抢位或加位结果
                InfoStageSpaceTakeOrAdd infoStageSpaceTakeOrAdd = (InfoStageSpaceTakeOrAdd) msg.obj;
                if (infoStageSpaceTakeOrAdd.isResult()) {
                    Toast.makeText(_context, "抢位成功", Toast.LENGTH_SHORT).show();
                    /** 重新查询个人信息 */
                    TaskManager.getStageUserSpaceTakePostionQueryList(mHandler);
                } else {
                    // takePositionQueryList is non-null here, because a submit can only start
                    // after the confirm button's null check has passed.
                    String error = infoStageSpaceTakeOrAdd.getMsg();
                    Toast.makeText(_context, "抢位失败" + error, Toast.LENGTH_SHORT).show();
                    /** 没有出成价，我的抢位显示回原来的出价 */
                    mTvMyBadding.setText(takePositionQueryList.getCur());
                }
                break;
            default:
                break;
            }
        }
    };
}
