/*
 * Shows the signed-in user's consultation questions from the server in a pull-to-refresh list.
 * Tapping a row opens that question, and a long press deletes it after confirmation. onResume
 * reloads the list and reattaches the listeners every time the screen is shown. When the server
 * reports no success, or the last question is deleted, the add-question screen opens. Registration
 * with EventBus spans onCreate to onDestroy, and a closeCounsel event closes the screen.
 */
package cn.pelnoro.car.office;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnoro.car.BaseActivity;
import cn.pelnoro.car.R;
import cn.pelnoro.car.doactivity.NetworkDetector;
import cn.pelnoro.car.domain.ChatListContext;
import cn.pelnoro.car.domain.NetString;
import cn.pelnoro.car.event.closeCounsel;
import cn.pelnoro.car.utils.CommonAdapter;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.ConfirmDialog;
import cn.pelnoro.car.utils.KeyParams;
import cn.pelnoro.car.utils.UtilDialog;
import cn.pelnoro.car.utils.ViewHolder;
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

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 消息列表activity
 */
@EActivity(R.layout.counsel_activity)
public class CounselActivity extends BaseActivity implements XListView.IXListViewListener {
	@ViewById
	TextView tv_ftname;
	@ViewById
	XListView question_list;
	private CommonAdapter<ChatListContext> mAdapter;
	@ViewById
	TextView memo_tv0;
	Handler handler = new Handler();
	private ArrayList<ChatListContext> datas;

	/**
	 * Set true when the list request returns a result code other than "1", and false on success.
	 * showAdd passes it to the add screen as part of "isEmpty".
	 */
	boolean isFirstVisit = false;

	@Override
	public void init() {

	}

	/**
	 * Each listener takes one off the list position to index datas: tapping position 1 reads
	 * datas.get(0). Opening and deleting both check the network first and only toast when it is
	 * down.
	 */
	private void initEvent() {
		question_list.setXListViewListener(this);
		question_list.setPullLoadEnable(false);
		question_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				boolean networkState = NetworkDetector
						.detect(CounselActivity.this);
				if (!networkState) {
					Toast.makeText(CounselActivity.this, "请检查网络是否连接..",
							Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent(CounselActivity.this,
							CounselAskActivity.class);
					// The detail screen receives only the question id, not the whole item.
					intent.putExtra("questionid",
							datas.get(arg2 - 1).getQuestionId());
					startActivity(intent);
				}
			}
		});
		question_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Deletion runs only after the user picks the positive button and the network
				// check passes.
				ConfirmDialog.Builder builder = new ConfirmDialog.Builder(CounselActivity.this);
				builder.setMessage("是否删除该提问?");
				builder.setTitle("");
				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								boolean networkState = NetworkDetector
										.detect(CounselActivity.this);
								if (!networkState) {
									Toast.makeText(CounselActivity.this,
											"请检查网络是否连接..", Toast.LENGTH_LONG)
											.show();
								} else {
									RequestParams params = new RequestParams();
									params.addBodyParameter("questionId",
											datas.get(position - 1)
													.getQuestionId());
									// AppKey is derived from the same questionId that is sent as
									// the body parameter.
									params.addBodyParameter(
											"AppKey",
											KeyParams
													.getMD5Key(new String[] { datas.get(
															position - 1)
															.getQuestionId() }));
									HttpUtils http = new HttpUtils();
									http.send(
											HttpRequest.HttpMethod.POST,
											Config.deleteQuestionURL,
											params,
											new RequestCallBack<String>() {

												@Override
												public void onFailure(
														HttpException arg0,
														String arg1) {
													ShowToast("问题删除失败");

												}

												@Override
												public void onSuccess(
														ResponseInfo<String> responseInfo) {
													// Any successful HTTP response removes the row
													// locally without reading the body. Emptying the
													// list this way opens the add screen.
													datas.remove(position - 1);
													mAdapter.notifyDataSetChanged();
													if (datas.size() == 0) {
														showAdd();
													}
												}

											});
								}
							}
						});
				builder.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
				// Runs as soon as the dialog is shown, before the user chooses. Returning true
				// consumes the long press, so the item click does not also fire.
				mAdapter.notifyDataSetChanged();
				return true;
			}
		});
	}

	private void showAdd() {
		Intent intent = new Intent(this, AddCounselActivity.class);
		// "isEmpty" is true after a failed result code or when the loaded list is empty. For
		// example, two questions loaded gives false, and zero loaded gives true.
		intent.putExtra("isEmpty", isFirstVisit || datas != null && datas.isEmpty());
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Running these in onResume refreshes the list after returning from the add, detail or
		// delete flows. initEvent replaces the listeners each time.
		initNetData();
		initEvent();
		right_btn.setImageResource(R.drawable.add_city_iocn);
		right_btn.setVisibility(View.VISIBLE);
		right_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAdd();
			}
		});
	}

	/**
	 * 初始化网络数据
	 */
	private void initNetData() {
		// Both callbacks close this waiting dialog, so it does not stay up on failure.
		UtilDialog.ShowLoadWaiting(this, "加载中...");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userNo", Config.phoneBianhao);
		// AppKey is computed from the same user number sent as userNo.
		params.addQueryStringParameter("AppKey", Config.key.getAppKey(new String[] { Config.phoneBianhao }));
		http.send(PostMethod, Config.getChatListURL, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ShowToast("服务器出错");
						UtilDialog.CloseLoadWaiting();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						NetString netString = gson.fromJson(responseInfo.result,
								NetString.class);
						UtilDialog.CloseLoadWaiting();
						// Result code "1" means success. Any other code is treated as having no
						// questions.
						if (netString.getResultCode().equals("1")) {
							datas = netString.getQuestionList();
							isFirstVisit = false;
							// An empty list builds no adapter, but one already shown gets the new list.
							if (datas.size() != 0 || mAdapter != null) {
								data2View();
							}
						} else {
							isFirstVisit = true;
							showAdd();
						}
					}

				});
	}

	/**
	 * 初始化列表数据
	 */
	private void data2View() {
		// A new adapter is built on every load around the current datas list, which the delete
		// callback later edits in place.
		mAdapter = new CommonAdapter<ChatListContext>(getApplicationContext(),
				datas, R.layout.chat_item) {

			@Override
			public void convert(
					ViewHolder helper,
					ChatListContext item) {
				// Rows are striped by position: 0 uses wz_list_01 because the later check
				// overrides it, 1 uses wz_list_02, 2 uses wz_list_03, 3 uses wz_list_02.
				int position = helper.getPosition();
				if (position % 2 == 0) {
					helper.LysetBackgroundResource(R.id.item_bg,
							R.drawable.wz_list_03);
				} else {
					helper.LysetBackgroundResource(R.id.item_bg,
							R.drawable.wz_list_02);
				}
				if (position == 0) {
					helper.LysetBackgroundResource(R.id.item_bg,
							R.drawable.wz_list_01);
				}
				
				helper.setText(R.id.question_content,
						item.getQuestionDescription());
				helper.setText(R.id.question_time_tv, item.getCreateTime());
				// A non-numeric type throws NumberFormatException here. Types other than 1, 2 and
				// 3 set no icon or label.
				int question_type = Integer.valueOf(item.getQuestionType());
				switch (question_type) {
				case 1:
					helper.setImageResource(R.id.question_iv,
							R.drawable.wxby_icon);
					helper.setText(R.id.question_type, "维修保养");
					break;
				case 2:
					helper.setImageResource(R.id.question_iv,
							R.drawable.khfw_icon);
					helper.setText(R.id.question_type, "系统客服");
					break;
				case 3:
					helper.setImageResource(R.id.question_iv,
							R.drawable.ycbx_icon);
					helper.setText(R.id.question_type, "延长保修");
					break;
				}
				// Flag 0 shows the awaiting-answer bar, and any other number shows the answered
				// bar.
				int question_flag = Integer
						.valueOf(item.getQuestionFlag());
				if (question_flag == 0) {
					helper.setImageResource(R.id.question_flag,
							R.drawable.need_answer_bar);
				} else {
					helper.setImageResource(R.id.question_flag,
							R.drawable.answer_bar);
				}
				helper.setText(R.id.car_type,item.getCarBrand());
			}
		};
		question_list.setAdapter(mAdapter);
	}

	@Override
	@Click
	public void tv_ftname() {
		// The title-bar text button closes the screen.
		finish();
	}

	@Override
	public void setTitleText() {
		tv_title.setText("咨询服务");

	}

	/**
	 * 刷新后视图恢复默认
	 */
	private void onLoad() {
		// Clears both the refresh and the load-more indicators of the list.
		question_list.stopRefresh();
		question_list.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// After a 2000 ms delay the list is requested again. onLoad then runs right away, without
		// waiting for the asynchronous response.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initNetData();
				onLoad();
			}
		}, 2000);

	}

	@Override
	public void onLoadMore() {
	}
	
	/**
	 * EventBus delivers closeCounsel on the main thread, where finish() is called.
	 */
	public void onEventMainThread(closeCounsel event) {
		System.out.println();
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unregister in onDestroy, so events reach this screen only while it
		// exists.
		EventBus.getDefault().register(this);
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	};
}
