/*
 * Shows the push-message history for one messageType, which the caller passes in, in a
 * pull-to-refresh list. Each request asks the server for PAGE_SIZE messages, starting at the
 * number already held. It prepends the results to msgLists and rebuilds the adapter over that
 * list. Refresh keeps fetching pages until a short page sets isAll. Tapping a message's content
 * opens a screen chosen by messageType, and leaving posts RefreshMessageListEvent before
 * finishing.
 */
package cn.pelnoro.car.messagebox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelnoro.car.R;
import cn.pelnoro.car.carvlolate.ViolationItemRecordActivity;
import cn.pelnoro.car.domain.NetString;
import cn.pelnoro.car.domain.PushMsgList;
import cn.pelnoro.car.event.RefreshMessageListEvent;
import cn.pelnoro.car.maintenance.CarMaintenanceActivity;
import cn.pelnoro.car.office.CounselAskActivity;
import cn.pelnoro.car.ui.activity.HangzhouActivity;
import cn.pelnoro.car.ui.activity.YueyueminActivity;
import cn.pelnoro.car.utils.CommonAdapter;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.ViewHolder;
import cn.pelnoro.car.utils.showContent;
import cn.pelnoro.car.xlist.XListView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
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
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_messagehistory)
public class HistoryMessage extends Activity implements XListView.IXListViewListener {
	@ViewById
	XListView message_list;
	@ViewById
	TextView tv_title;
	@ViewById
	ImageView left_btn,right_btn;
	@ViewById
	TextView  tv_ftname;
	@Extra
	int messageType; // 消息类型
	/**
	 * Runs the delayed refresh work on the thread that created the activity.
	 */
	Handler handler = new Handler();
	private ArrayList<PushMsgList> msgLists = new ArrayList<PushMsgList>();
	private CommonAdapter<PushMsgList> mAdapter;
	/**
	 * Becomes true once a page comes back with fewer than PAGE_SIZE items. After that, refresh
	 * shows a toast instead of requesting more.
	 */
	private boolean isAll = false;
	private int sum ;
	private static final int PAGE_SIZE = 3;
	HttpUtils http =new HttpUtils();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@AfterViews
	protected void setList() {
		initTitle();
		message_list.setXListViewListener(this);
		// Pull-up loading stays off and onLoadMore is empty, so further pages arrive only through
		// pull-to-refresh.
		message_list.setPullLoadEnable(false);
		initDatas();
	}
	private void initDatas() {
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("userNo", Config.phoneBianhao);
		params.addQueryStringParameter("msgType",String.valueOf(messageType));
		// The offset is the count already loaded. Example: after two full pages of 3, the next
		// request uses startIndex 6.
		params.addQueryStringParameter("startIndex",String.valueOf(msgLists.size()));
		params.addQueryStringParameter("pageSize", String.valueOf(PAGE_SIZE));
		params.addQueryStringParameter("AppKey", Config.key.getAppKey(new String[]{Config.phoneBianhao, String.valueOf(messageType)}));
		http.send(HttpRequest.HttpMethod.POST, Config.messageHistory, params,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				showContent.showToast(getApplicationContext(), "服务器出错");
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Gson gson=new Gson();
				NetString netString=gson.fromJson(arg0.result, NetString.class);
				// Only resultCode "1" updates the list. Any other code leaves the list unchanged
				// and shows no message.
				if(netString.getResultCode().equals("1")){
					ArrayList<PushMsgList> msgList=netString.getPushMsgList();
					sum = Integer.valueOf(netString.getResult());
					// Example: a page of 2 with PAGE_SIZE 3 marks the history as complete.
					if(msgList.size()<PAGE_SIZE){
						isAll =true;
					}
				// Inserting each item at index 0 reverses the page and puts it above the earlier
				// items. For example, page [a,b,c] followed by page [d] gives d,c,b,a.
				for(PushMsgList msg :msgList){
					msgLists.add(0,msg);
				}
				// A new adapter is built on every successful response, always backed by the same
				// msgLists instance.
				mAdapter=new CommonAdapter<PushMsgList>(getApplicationContext(), msgLists, R.layout.item_message_history) {
					@Override
					public void convert(ViewHolder helper,
							final PushMsgList item) {
						helper.setText(R.id.message_history_content,item.getMsgSummary()); 
						helper.setText(R.id.message_history_time,item.getsTime());
						helper.getView(R.id.message_history_content).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								openMessage(messageType,item.getPushMsgId(),item.getExtFlag(),item.getMsgSummary());
							}
						});
					}
				};
				message_list.setAdapter(mAdapter);
				}
			}
		});
	}
	@Override
	public void onRefresh() {
		// initDatas is asynchronous, so the notifyDataSetChanged below runs before the response
		// arrives. The response installs a fresh adapter when it comes back. onLoad ends the
		// refresh indicator after 2000 ms whether or not more data is loading.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(!isAll){
					initDatas();
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				}else{
					showContent.showToast(getApplicationContext(), "已全部加载");
				}
			
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
	}
	private void initTitle() {
		// Type 4 and any unlisted value leave the title as the layout sets it.
		switch (messageType) {
		case 1:
			tv_title.setText("一号播报");
			break;
		case 2:
			tv_title.setText("预约保养");
			
			break;
		case 3:
			tv_title.setText("预约提醒");
			
			break;
		case 5:
			tv_title.setText("专家咨询");
			break;
		case 6:
			tv_title.setText("限行提醒");
			break;
		case 7:
			tv_title.setText("违章提醒");
			break;
		default:
			break;
		}
		right_btn.setVisibility(View.GONE);

	}
	@Click
	protected void left_btn() { // 返回
		// The event is posted before finish so that subscribers can reload their message list.
		EventBus.getDefault().post(new RefreshMessageListEvent());
		finish();
	}
	@Click
	protected void tv_ftname() { // 返回
		EventBus.getDefault().post(new RefreshMessageListEvent());
		finish();
	}
	private void openMessage(int type,String msgId,String extFlag,String content){
		switch (type) {
		case 1:			
			Intent newsintent=new Intent(HistoryMessage.this, OneCarNews_.class);
			newsintent.putExtra("id", extFlag);
			newsintent.putExtra("title", "播报详情");
			newsintent.putExtra("content", content);
			startActivity(newsintent);
			break;
		case 2:
			Intent intent=new Intent(HistoryMessage.this, YueyueminActivity.class);
			intent.putExtra("id", extFlag);
			startActivity(intent);
			break;
		case 3:
			System.out.println("违章&&&&&&&&&&"+extFlag);
			Intent carmentanceintent=new Intent(HistoryMessage.this, CarMaintenanceActivity.class);
			// Type 3 expects extFlag in the form "id$carid". For example, "12$34" gives id "12"
			// and carid "34". An extFlag without "$" makes index 1 throw
			// ArrayIndexOutOfBoundsException.
			carmentanceintent.putExtra("id", extFlag.split("\\$")[0]);
			carmentanceintent.putExtra("carid", extFlag.split("\\$")[1]);
			startActivity(carmentanceintent);
			break;
		case 5:
			Intent consultintent=new Intent(HistoryMessage.this, CounselAskActivity.class);
			consultintent.putExtra("questionid", extFlag);
			startActivity(consultintent);
			break;
		case 6:
			Intent xianxingintent=new Intent(HistoryMessage.this, HangzhouActivity.class);
			startActivity(xianxingintent);
			break;
		case 7:
			Intent viloteintent=new Intent(HistoryMessage.this, ViolationItemRecordActivity.class);
			viloteintent.putExtra("myCarId", extFlag);
			startActivity(viloteintent);
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Stops both the refresh and load-more indicators.
	 */
	private void onLoad() {
		message_list.stopRefresh();
		message_list.stopLoadMore();
	}
}
