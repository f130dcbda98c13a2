/*
 * Loads one question with its reply list, then lets the user add replies. loadDetail fills the
 * header and replaces messages, the list shared with ChatMessageAdapter. Every successful send
 * calls loadDetail again, so the chat is always fetched whole rather than appended to. A picture
 * reply is a chain of steps: SelectPicTypeActivity returns a path, the file is compressed into
 * Config.ImagePath and uploaded, and the file name the upload returns is sent as a reply with flag
 * 1.
 */
package cn.pelnoro.car.office;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelnoro.car.R;
import cn.pelnoro.car.doactivity.Myapplication;
import cn.pelnoro.car.domain.ChatMessage;
import cn.pelnoro.car.domain.NetString;
import cn.pelnoro.car.domain.Question;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.FileUtil;
import cn.pelnoro.car.utils.UtilDialog;
import cn.pelnoro.car.utils.showContent;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;

/**
 * The chat of one consultation (extra "questionid"): the question, then the replies as text,
 * picture or voice rows (ChatMessageAdapter plays voice rows itself). The user replies with text
 * or with a picture chosen through SelectPicTypeActivity.
 */
public class CounselAskActivity extends Activity implements View.OnClickListener {

	/**
	 * Request code for SelectPicTypeActivity; onActivityResult ignores results that carry any
	 * other code.
	 */
	private static final int SELECT_PICTURE = 1;

	private String questionId;
	private TextView ask_type, ask_time, question_memo_tv;
	private EditText input_msg_et;
	private ListView chat_list;
	/**
	 * Filled in place and passed to ChatMessageAdapter, so a refresh is clear, then addAll, then
	 * notifyDataSetChanged.
	 */
	private final ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
	private ChatMessageAdapter mAdapter;
	private HttpUtils http = new HttpUtils();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.counsel_ask_activity);
		Myapplication.getInstance().addActivity(this);
		// Used as given in every request, and also passed to the AppKey calls.
		questionId = getIntent().getStringExtra("questionid");
		((TextView) findViewById(R.id.tv_title)).setText("咨询详情");
		ask_type = (TextView) findViewById(R.id.ask_type);
		ask_time = (TextView) findViewById(R.id.ask_time);
		question_memo_tv = (TextView) findViewById(R.id.question_memo_tv);
		input_msg_et = (EditText) findViewById(R.id.input_msg_et);
		chat_list = (ListView) findViewById(R.id.chat_list);
		mAdapter = new ChatMessageAdapter(this, messages, chat_list);
		chat_list.setAdapter(mAdapter);
		findViewById(R.id.left_btn).setOnClickListener(this);
		findViewById(R.id.tv_ftname).setOnClickListener(this);
		findViewById(R.id.send_msg_bt).setOnClickListener(this);
		findViewById(R.id.sent_img_iv).setOnClickListener(this);
		loadDetail();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_msg_bt:
			sendText();
			break;
		case R.id.sent_img_iv:
			startActivityForResult(new Intent(this, SelectPicTypeActivity.class), SELECT_PICTURE);
			break;
		// left_btn and tv_ftname close the screen.
		default:
			finish();
			break;
		}
	}

	private void loadDetail() {
		UtilDialog.ShowLoadWaiting(this, "加载中...");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("questionId", questionId);
		// Here the AppKey is built from the question id alone; the reply request builds it from
		// the question id plus the user number.
		params.addQueryStringParameter("AppKey", Config.key.getAppKey(questionId));
		http.send(HttpRequest.HttpMethod.POST, Config.getChatDetailURL, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				UtilDialog.CloseLoadWaiting();
				showContent.showToast(getApplicationContext(), "服务器出错");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilDialog.CloseLoadWaiting();
				NetString netString = new Gson().fromJson(responseInfo.result, NetString.class);
				// Any result code other than "1" leaves the header and messages from the last load
				// on screen.
				if (!"1".equals(netString.getResultCode())) {
					showContent.showToast(getApplicationContext(), netString.getResult());
					return;
				}
				showQuestion(netString.getQuestion());
				messages.clear();
				// A null reply list leaves the chat empty after the clear, and loading goes on
				// without a failure.
				if (netString.getReplyList() != null) {
					messages.addAll(netString.getReplyList());
				}
				mAdapter.notifyDataSetChanged();
				// Moves the list to its last row after every reload, including the reloads that
				// follow a send.
				chat_list.setSelection(messages.size() - 1);
			}
		});
	}

	private void showQuestion(Question question) {
		if (question == null) {
			return;
		}
		String type = question.getQuestionType();
		// Uses the same 1 to 3 codes that AddCounselActivity sends; any other value, null
		// included, leaves the label empty.
		ask_type.setText("1".equals(type) ? "维修保养" : "2".equals(type) ? "系统客服" : "3".equals(type) ? "延长保修" : "");
		ask_time.setText(question.getCreateTime());
		question_memo_tv.setText(question.getQuestionDescription());
	}

	private void sendText() {
		String text = input_msg_et.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			showContent.showToast(this, "请输入内容");
			return;
		}
		// Flag "0" marks a text reply, sent with the trimmed text.
		sendReply(text, "0");
	}

	/**
	 * replyFlag: 0 text (sent as typed; the chat returns it GBK URL-encoded), 1 picture (content =
	 * the uploaded file's name). Reloads the chat on success.
	 */
	private void sendReply(String content, final String replyFlag) {
		UtilDialog.ShowLoadWaiting(this, "发送中...");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("questionId", questionId);
		params.addQueryStringParameter("userNo", Config.phoneBianhao);
		params.addQueryStringParameter("replyContent", content);
		params.addQueryStringParameter("replyFlag", replyFlag);
		params.addQueryStringParameter("AppKey", Config.key.getAppKey(questionId, Config.phoneBianhao));
		http.send(HttpRequest.HttpMethod.POST, Config.getChatReplyURL, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				UtilDialog.CloseLoadWaiting();
				showContent.showToast(getApplicationContext(), "发送失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilDialog.CloseLoadWaiting();
				NetString netString = new Gson().fromJson(responseInfo.result, NetString.class);
				if ("1".equals(netString.getResultCode())) {
					// Only a text reply clears the input box; a picture reply leaves whatever the
					// user has typed in place.
					if ("0".equals(replyFlag)) {
						input_msg_et.setText("");
					}
					// The new reply appears through a full fetch, not through a local insert into
					// messages.
					loadDetail();
				} else {
					showContent.showToast(getApplicationContext(), netString.getResult());
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks, other request codes and null data all return without touching the chat.
		if (requestCode != SELECT_PICTURE || resultCode != RESULT_OK || data == null) {
			return;
		}
		// A missing photo_path makes path.substring below fail, which ends in the toast because
		// the catch takes every Exception.
		String path = data.getStringExtra("photo_path");
		try {
			// The folder is created before compressing into it; the result of mkdirs is ignored,
			// so a folder that already exists is fine.
			new File(Config.ImagePath).mkdirs();
			// The compressed copy keeps the source's file name: a path ending in /a.jpg is written
			// to Config.ImagePath + "a.jpg".
			File file = FileUtil.getCompressFile(path, Config.ImagePath + path.substring(path.lastIndexOf("/") + 1));
			uploadPicture(file);
		} catch (Exception e) {
			e.printStackTrace();
			showContent.showToast(this, "图片读取失败");
		}
	}

	/** Uploads the picture, then sends its file name as a picture reply. */
	private void uploadPicture(File file) {
		UtilDialog.ShowLoadWaiting(this, "图片上传中...");
		RequestParams params = new RequestParams();
		// The file goes in the request body, while fileFlag goes in the query string.
		params.addBodyParameter("imageUpload", file);
		params.addQueryStringParameter("fileFlag", "1");
		http.send(HttpRequest.HttpMethod.POST, Config.getUploadURL, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				UtilDialog.CloseLoadWaiting();
				showContent.showToast(getApplicationContext(), "图片上传失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilDialog.CloseLoadWaiting();
				NetString netString = new Gson().fromJson(responseInfo.result, NetString.class);
				// Success needs both code "1" and a non-empty file name; otherwise no reply is
				// sent and the same toast appears as for a network failure.
				if ("1".equals(netString.getResultCode()) && !TextUtils.isEmpty(netString.getFileName())) {
					// The upload's dialog has just been closed; sendReply opens its own waiting
					// dialog and reloads the chat on success.
					sendReply(netString.getFileName(), "1");
				} else {
					showContent.showToast(getApplicationContext(), "图片上传失败");
				}
			}
		});
	}
}
