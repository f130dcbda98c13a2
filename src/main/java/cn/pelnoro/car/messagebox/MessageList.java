/*
 * Shows the user's push-message inbox, one row per returned entry with an icon, title, summary,
 * time and an unread marker. setList posts the user number and a key to the message-list endpoint.
 * On success it builds a CommonAdapter over the returned PushMsgList entries. It runs once views
 * are bound, on each RefreshMessageListEvent, on pull-to-refresh and after each successful
 * mark-read call. Tapping a row opens a screen for its type through openMessage, and tapping its
 * history link opens HistoryMessage_; both then call changeFlag, whose success reloads the list.
 * The activity stays registered on EventBus from onCreate until onDestroy.
 */
package cn.pelnoro.car.messagebox;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnoro.car.R;
import cn.pelnoro.car.carvlolate.ViolationItemRecordActivity;
import cn.pelnoro.car.doactivity.Myapplication;
import cn.pelnoro.car.domain.NetString;
import cn.pelnoro.car.domain.PushMsgList;
import cn.pelnoro.car.event.RefreshMessageListEvent;
import cn.pelnoro.car.maintenance.CarMaintenanceActivity;
import cn.pelnoro.car.office.CounselAskActivity;
import cn.pelnoro.car.ui.activity.HangzhouActivity;
import cn.pelnoro.car.ui.activity.YueyueminActivity;
import cn.pelnoro.car.utils.BitmapHelp;
import cn.pelnoro.car.utils.CommonAdapter;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.ViewHolder;
import cn.pelnoro.car.utils.showContent;
import cn.pelnoro.car.xlist.XListView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_messagelist)
public class MessageList extends Activity implements XListView.IXListViewListener{
	
	@ViewById
	ImageView left_btn,right_btn;
	
	@ViewById
	TextView tv_ftname,tv_title;
	
	@ViewById
	XListView message_list;
	
	@ViewById
    RelativeLayout message_hint;
	
	/**
	 * Rebuilt on each successful load and null until the first one, which is why onResume and
	 * onRestart check it before notifying.
	 */
	private CommonAdapter<PushMsgList> mAdapter;
	
	/**
	 * Entries from the last response whose result code was "1"; a reload with another code leaves
	 * the previous list in place.
	 */
	private ArrayList<PushMsgList> msgLists;
	
	/**
	 * Main-thread handler, used here only to delay the end of a pull-to-refresh.
	 */
	Handler handler = new Handler();
	
	/**
	 * One HttpUtils instance is shared by the list load and the mark-read call, and both deliver
	 * their results through asynchronous callbacks.
	 */
	HttpUtils http = new HttpUtils();
	public   BitmapUtils  bitmapUtils;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Myapplication.getInstance().addActivity(this);
		// Registering here lets onEventMainThread receive RefreshMessageListEvent; onDestroy
		// unregisters so the bus keeps no reference to a finished activity.
		EventBus.getDefault().register(this);
	}

	/**
	 * EventBus calls this on the UI thread by its method-name convention, so setList can touch
	 * views directly.
	 */
	public void onEventMainThread(RefreshMessageListEvent event) {
		setList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Runs as the first load once the views are bound; calling it again replaces the adapter
	 * rather than appending rows.
	 */
	@AfterViews
    protected void setList() {
//		通用网络图片处理
				bitmapUtils = BitmapHelp.getBitmapUtils(getApplicationContext());
				bitmapUtils.configDefaultLoadingImage(R.drawable.friends_sends_pictures_no);
				bitmapUtils.configDefaultLoadFailedImage(R.drawable.friends_sends_pictures_no);
				bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
				bitmapUtils.configDefaultAutoRotation(true);
			    bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils.getScreenSize(getApplicationContext()).scaleDown(5));
			    bitmapUtils.configMemoryCacheEnabled(true);
	        tv_title.setText("消息");
	        right_btn.setVisibility(View.GONE);
	        message_list.setXListViewListener(this);
			// Only pull-down refresh is enabled, which is why onLoadMore can stay empty.
			message_list.setPullLoadEnable(false);
    		final RequestParams  params = new RequestParams();
	        params.addQueryStringParameter("userNo", Config.phoneBianhao);
	        // The AppKey is computed by Config.key from the same user number sent as userNo;
	        // changeFlag adds the message type to that input.
	        params.addQueryStringParameter("AppKey", Config.key.getAppKey(new String[]{Config.phoneBianhao}));
	        http.send(HttpRequest.HttpMethod.POST, Config.messagelist, params, new RequestCallBack<String>() {
	            @Override
	            public void onFailure(HttpException exception, String msg) {
	                showContent.showToast(getApplicationContext(), "服务器出错");

	        }

	        @Override
	        public void onSuccess(ResponseInfo<String> responseInfo) {
	        	Gson gson = new Gson();
	        	NetString netString = gson.fromJson(responseInfo.result, NetString.class);
	        	// Only result code "1" replaces the data. Any other code falls through to
	        	// setAdapter with the previous mAdapter and msgLists, and before any success both
	        	// are null, so the hint is shown.
	        	if (netString.getResultCode().equals("1")) {
	        		
					msgLists = netString.getPushMsgList();
					
					mAdapter = new CommonAdapter<PushMsgList>(
		                    getApplicationContext(), msgLists,
		                    R.layout.item_message) {

		                @Override
		                public void convert(ViewHolder helper,
		                		final PushMsgList item) {
		                	// msgType must be a decimal string. For example, "3" gives the
		                	// appointment icon here and opens the maintenance screen on tap. Types
		                	// outside 1 to 7 set no icon.
		                	final int type = Integer.valueOf(item.getMsgType());
		                	
							switch(type){
							case 1:
								helper.setImageResource(R.id.message_image, R.drawable.first_ic);
								break;
							case 2:
								helper.setImageResource(R.id.message_image, R.drawable.micon_maintain);
								break;
							case 3:
								helper.setImageResource(R.id.message_image, R.drawable.icon_appointment);
								break;
							case 4:
								helper.setImageResource(R.id.message_image, R.drawable.text_icon);
								break;
							case 5:
								helper.setImageResource(R.id.message_image, R.drawable.icon_consult);
								break;
							case 6:
								helper.setImageResource(R.id.message_image, R.drawable.icon_restriction);
								break;
							case 7:
								helper.setImageResource(R.id.message_image, R.drawable.icon_violation);
								break;
							}
							
                	    	helper.setText(R.id.message_title, item.getMsgTitle());
		                	helper.setText(R.id.message_content, item.getMsgSummary());
		                	helper.setText(R.id.message_time, item.getsTime());
		                	// A readFlag of "1" hides the unread marker; any other value shows it.
		                	if(item.getReadFlag().equals("1")){
		                		helper.getView(R.id.message_readflag).setVisibility(View.GONE);
		                	}else{
		                		helper.getView(R.id.message_readflag).setVisibility(View.VISIBLE);
		                	}
		                	helper.getView(R.id.message_history).setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(getApplicationContext(),HistoryMessage_.class);
									intent.putExtra("messageType", type);
									startActivity(intent);
									// Marks every message of this type as read on the server; on
									// success setList reloads, so the unread marker disappears.
									changeFlag(type);
									
									
								}
							});
		                	
		                	helper.getView(R.id.message_content_rl).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// extFlag carries the type-specific target key, such as a URL,
									// an id or a car id.
									openMessage(type,item.getPushMsgId(),item.getExtFlag(),item.getMsgSummary());
									changeFlag(type);
								}
							});
		                }
		            };
					
				}
	        	message_list.setAdapter(mAdapter);
	        	// A null or empty list swaps the list view for the message_hint placeholder.
	        	if (msgLists == null || msgLists.size()==0) {
					message_list.setVisibility(View.GONE);
	                message_hint.setVisibility(View.VISIBLE);
				}else{
					message_list.setVisibility(View.VISIBLE);
	                message_hint.setVisibility(View.GONE);
				}
	        }
	    });
    }
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the existing rows without a network call, for example after returning from a
		// detail screen.
		if (mAdapter!=null) {
			mAdapter.notifyDataSetChanged();
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		if (mAdapter!=null) {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Maps a message type to a detail screen and passes extFlag as its key. Type 4 and any other
	 * unlisted type start nothing.
	 */
	private void openMessage(int type,String msgId, String extFlag, String content){
		switch(type){
		case 1:
			Intent newsintent = new Intent(MessageList.this, OneCarNews_.class);
			newsintent.putExtra("id", extFlag);
			newsintent.putExtra("title", "播报详情");
			newsintent.putExtra("content",content);
			startActivity(newsintent);
			break;
		case 2:
			Intent intent = new Intent(MessageList.this, YueyueminActivity.class);
			intent.putExtra("id",extFlag);
			startActivity(intent);
			break;
		case 3:
			Intent carmentanceintent = new Intent(MessageList.this,CarMaintenanceActivity.class);
			// For type 3, extFlag must hold two parts separated by "$". For example, "12$7" gives
			// id "12" and carid "7"; without the separator the [1] lookup throws.
			carmentanceintent.putExtra("id", extFlag.split("\\$")[0]);
			carmentanceintent.putExtra("carid", extFlag.split("\\$")[1]);
			startActivity(carmentanceintent);
			break;
		case 5:
			Intent consultintent = new Intent(MessageList.this,CounselAskActivity.class);
			consultintent.putExtra("questionid", extFlag);
			startActivity(consultintent);
			break;
		case 6:
			Intent xianxingintent = new Intent(MessageList.this,HangzhouActivity.class);
			startActivity(xianxingintent);
			break;
		case 7:
			Intent viloteintent=new Intent(MessageList.this,ViolationItemRecordActivity.class);
			viloteintent.putExtra("myCarId", extFlag);
			startActivity(viloteintent);
			break;
		}
	}
	
	
	/**
	 * Sends userNo and msgType, with a key computed over both, to mark a whole type as read. A
	 * failure only shows a toast; a success reloads the list through setList.
	 */
	private void changeFlag(final int type){
		RequestParams params = new RequestParams();
		 params.addQueryStringParameter("userNo",Config.phoneBianhao);
		 params.addQueryStringParameter("msgType", type+"");
		 params.addQueryStringParameter("AppKey", Config.key.getAppKey(new String[]{Config.phoneBianhao,type+""}));
	        http.send(HttpRequest.HttpMethod.POST, Config.messageReaded, params, new RequestCallBack<String>() {
	           
	        	@Override
	            public void onFailure(HttpException exception, String msg) {
	              showContent.showToast(getApplicationContext(), "服务器出错");	
	        }

	        @Override
	        public void onSuccess(ResponseInfo<String> responseInfo) {
	         setList();
	        }
	    });
	}
	
	/**
	 * Stops the XListView refresh header and load-more footer animations.
	 */
	private void onLoad() {
		message_list.stopRefresh();
		message_list.stopLoadMore();
	}
	
	@Click
	protected void left_btn() {
		finish();
	}
	@Click
	protected void tv_ftname() {
		finish();
	}

	@Override
	public void onRefresh() {
		// After 2 seconds this starts a reload and then stops the refresh header at once. The
		// request finishes later, so the toast does not wait for new data.
		handler.postDelayed(new Runnable() {

			public void run() {
				setList();
				onLoad();
				Toast.makeText(getApplicationContext(),"已是最新数据", Toast.LENGTH_SHORT).show();
			}
		}, 2000);
		
	}
	/**
	 * Empty because pull-loading is disabled in setList.
	 */
	@Override
	public void onLoadMore() {

	}
}
