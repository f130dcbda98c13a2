/*
 * Shows the fifth step of violation entry, where the user supplies two certificate photos for the
 * order whose number arrives in the "orderno" extra. On create it asks the server for certificates
 * already stored and shows them. Tapping an image opens SelectPicTypeActivity, and the result
 * returns in onActivityResult. That picture is compressed and previewed, then sent by uploadfile,
 * which stores the server file name in imgurls. The submit button checks that both imgurls slots
 * are filled and posts them. On success it moves to ViolationStep6Activity.
 */
package cn.pelnoro.car.carvlolate;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnoro.car.R;
import cn.pelnoro.car.doactivity.Myapplication;
import cn.pelnoro.car.network.StringUtil;
import cn.pelnoro.car.office.SelectPicTypeActivity;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.FileUtil;
import cn.pelnoro.car.utils.PhotoPreDialog;
import cn.pelnoro.car.utils.UtilDialog;
import cn.pelnoro.car.utils.showContent;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 违章录入->第五步
 * 	上传证件
 * */
public class ViolationStep5Activity extends Activity implements View.OnClickListener{
	// 选择图片的请求码
	protected static final int TO_SELECTI_PHOTO = 1;
	/**
	 * Request code for img_driving_licence (驾驶证). Its upload uses fileFlag 5 and fills imgurls[1].
	 * TO_SELECTI_PHOTO (1) is the counterpart for img1_driving_licence (行驶证), with fileFlag 4 and
	 * imgurls[0].
	 */
	protected static final int TO_SELECT_PHOTO = 0;
	/**
	 * Server-side names of the two certificates: slot 0 is the 行驶证 (fileFlag 4), slot 1 the 驾驶证
	 * (fileFlag 5). The certificateDetail reply fills them with paths and uploadfile with file
	 * names. done_submit reads only this array.
	 */
	String[] imgurls = new String[2];
	/**
	 * Local picture paths from the picker: slot 0 for TO_SELECT_PHOTO, slot 1 for
	 * TO_SELECTI_PHOTO. Nothing else in this class reads them.
	 */
	String[] imgurlnames = new String[2];
	private TextView tv_title;
	private ImageView left_btn ;
	private ImageView right_btn ;
	private TextView done_submit;
	private TextView look1_driving_licence;
	private TextView look_driving_licence;
	private TextView tv_driving_licence;
	private TextView tv1_driving_licence;
	private ImageView img1_driving_licence;
	private ImageView img_driving_licence;
	View lay_bottom;
	BitmapUtils bitmapUtils;
	String orderNo;	// 订单号
	/**
	 * One HttpUtils instance serves the detail query, both uploads and the final submit.
	 */
	HttpUtils http = new HttpUtils();
	/**
	 * Maps what 1 to setimage(1) (look_driving_licence) and what 2 to setimage(2)
	 * (look1_driving_licence). onClick calls handleMessage directly, so this runs at once on the
	 * UI thread rather than through the message queue.
	 */
	Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				setimage(1);
				break;
			case 2:
				setimage(2);
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.violation_step5_activity);
		Myapplication.getInstance().addActivity(this);
		bitmapUtils = new BitmapUtils(this);
		// The orange span starts at 3, just after "请确保", and ends 4 before the end, leaving out
		// "拍摄清晰". Only the bracketed field names are coloured.
		SpannableString text1 = new SpannableString("请确保[证号][姓名][发型机关]拍摄清晰");
		SpannableString text2 = new SpannableString("请确保[号牌号码][住址][车辆识别代码][发动机号码][注册日期]拍摄清晰");
		text1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange))
				, 3,text1.length()-4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		text2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange))
				, 3,text2.length()-4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// getStringExtra gives null when the extra is absent; the same value is sent to all three
		// order requests.
		orderNo=getIntent().getStringExtra("orderno");
		initView(text1,text2);
		
		TextView tv_ftname=(TextView) findViewById(R.id.tv_ftname);
		tv_ftname.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}	
		});
		// Loads any certificates already on file for this order. A failure only shows a toast and
		// leaves both slots null.
		RequestParams params = new RequestParams();
		params.addBodyParameter("orderNo", orderNo);
		// The AppKey query value is computed by Config.key from the order number alone.
		params.addQueryStringParameter("AppKey",Config.key.getAppKey(new String[]{orderNo}));
		http.send(HttpRequest.HttpMethod.POST, Config.appUrl+ "orders/certificateDetail", params, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				showContent.showToast(getApplicationContext(), "服务器问题...");
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					// The loading dialog opens only after a reply arrives, and both the normal
					// path and the JSONException path close it.
					UtilDialog.ShowLoadWaiting(ViolationStep5Activity.this, "数据加载中...");
					JSONObject object=new JSONObject(arg0.result);
					if (object.getInt("resultCode")==1) {
						JSONArray jsonArray=object.getJSONArray("certificateList");
						// certificateList must hold at least two entries. With fewer,
						// getJSONObject(1) throws, and the catch skips everything after it
						// but closes the loading dialog.
						JSONObject object2=jsonArray.getJSONObject(0);
						JSONObject object3=jsonArray.getJSONObject(1);
						// Entry 0 goes to slot 0 only if its type is "4", and entry 1 to slot 1
						// only if its type is "5". Example: types "5" then "4" fill slot 1, then
						// slot 0. Types "4" then "4" fill slot 0 twice and leave slot 1 empty.
						if (StringUtil.equals(object2.getString("type"), "4")) {
							imgurls[0]=object2.getString("path");
							bitmapUtils.display(img1_driving_licence, object2.getString("path"));
						}else{
							imgurls[1]=object2.getString("path");
							bitmapUtils.display(img_driving_licence, object2.getString("path"));
						}
						if (StringUtil.equals(object3.getString("type"), "5")) {
							imgurls[1]=object3.getString("path");
							bitmapUtils.display(img_driving_licence, object3.getString("path"));
						}else{
							imgurls[0]=object3.getString("path");
							bitmapUtils.display(img1_driving_licence, object3.getString("path"));
						}
					}
					UtilDialog.CloseLoadWaiting();
				} catch (JSONException e) {
					e.printStackTrace();
					UtilDialog.CloseLoadWaiting();
				}
			}
		});
	}
	/**
	 * Binds the views and gives the two hint spans to the text views. Every clickable view routes
	 * to this activity's onClick.
	 */
	private void initView(SpannableString str1, SpannableString str2) {
		tv_title= (TextView) findViewById(R.id.tv_title);
		left_btn = (ImageView) findViewById(R.id.left_btn);
		right_btn = (ImageView) findViewById(R.id.right_btn);
		done_submit = (TextView) findViewById(R.id.done_submit);
		look1_driving_licence = (TextView) findViewById(R.id.look1_driving_licence);
		look_driving_licence = (TextView) findViewById(R.id.look_driving_licence);
		tv_driving_licence= (TextView) findViewById(R.id.tv_driving_licence);
		tv1_driving_licence = (TextView) findViewById(R.id.tv1_driving_licence);
		img1_driving_licence = (ImageView) findViewById(R.id.img1_driving_licence);
		img_driving_licence = (ImageView) findViewById(R.id.img_driving_licence);
		lay_bottom= findViewById(R.id.lay_bottom);
		right_btn.setVisibility(View.GONE);
		tv_title.setText("上传证件");
		done_submit.setOnClickListener(this);
		left_btn.setOnClickListener(this);
		tv_driving_licence.setText(str1);
		tv1_driving_licence.setText(str2);
		look1_driving_licence.setOnClickListener(this);
		look_driving_licence.setOnClickListener(this);
		tv_driving_licence.setOnClickListener(this);
		tv1_driving_licence.setOnClickListener(this);
		img1_driving_licence.setOnClickListener(this);
		img_driving_licence.setOnClickListener(this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK for one of the two request codes does anything. The picker must return
		// the image path in the "photo_path" extra; a null data intent would throw before the try
		// block.
		if(resultCode == Activity.RESULT_OK && requestCode == TO_SELECT_PHOTO){
			UtilDialog.ShowLoadWaiting(ViolationStep5Activity.this, "图片上传中...");
			String imgPath = data.getStringExtra("photo_path");	// 获取图片路径
			imgurlnames[0]=imgPath;
			try {
				// The compressed copy goes to Config.ImagePath plus the text after the last '/'.
				// For example, "/sdcard/DCIM/a.jpg" becomes Config.ImagePath + "a.jpg". A path
				// with no '/' gives lastIndexOf -1, so the whole string is used.
				FileUtil.getCompressFile(imgPath, Config.ImagePath + imgPath.substring(imgPath.lastIndexOf("/") + 1));
				// 获取压缩后的文件
				File f = FileUtil.getCompressFile(imgPath, Config.ImagePath + imgPath.substring(imgPath.lastIndexOf("/") + 1));
				// Decodes the compressed copy, not the original. Because the thumbnail uses the
				// bitmap's own width and height, it keeps its full size.
				Bitmap tempBitmap = BitmapFactory.decodeFile(Config.ImagePath + imgPath.substring(imgPath.lastIndexOf("/") + 1));	// 解析文件为bitmap
				// 获取图片的缩略图 参数1：需要生产缩略图的图片 参数2：缩略图的宽度 参数3：缩略图的高度
				Bitmap bitmapThumbnail2 = ThumbnailUtils.extractThumbnail(tempBitmap, tempBitmap.getWidth()
						, tempBitmap.getHeight());
				
				// The preview shows before the upload finishes. imgurls[1] is set only once the
				// server answers with resultCode 1, so a visible image does not mean the slot is
				// filled.
				img_driving_licence.setImageBitmap(bitmapThumbnail2);
				uploadfile(f,5);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(resultCode == Activity.RESULT_OK && requestCode == TO_SELECTI_PHOTO){
			UtilDialog.ShowLoadWaiting(ViolationStep5Activity.this, "图片上传中...");
			String imgPath = data.getStringExtra("photo_path");	// 获取图片路径
			if(StringUtil.isBlank(imgurlnames[0])){
				imgurlnames[1]="";
			}
			imgurlnames[1]=imgPath;
			try {
				// 获取压缩后的文件
				File f = FileUtil.getCompressFile(imgPath, Config.ImagePath + imgPath.substring(imgPath.lastIndexOf("/") + 1));
				Bitmap tempBitmap = BitmapFactory.decodeFile(Config.ImagePath + imgPath.substring(imgPath.lastIndexOf("/") + 1));	// 解析文件为bitmap
				Bitmap bitmapThumbnail2 = ThumbnailUtils.extractThumbnail(tempBitmap, tempBitmap.getWidth()
						, tempBitmap.getHeight());
				
				// Same flow as above, but for img1_driving_licence, fileFlag 4 and imgurls[0].
				img1_driving_licence.setImageBitmap(bitmapThumbnail2);
				uploadfile(f,4);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Passed up for every request code, including the two handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	// 上传文件
	private void uploadfile(File fself, final int i) {
		// Posts the file as "imageUpload" to certificateUpload.s. The flag i picks the imgurls
		// slot that takes the returned name; only 4 and 5 store anything.
		RequestParams params = new RequestParams();
		params.addBodyParameter("imageUpload", fself);
		params.addQueryStringParameter("fileFlag", i+"");
		http.send(HttpRequest.HttpMethod.POST, Config.appUrl+"certificateUpload.s", params, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				UtilDialog.CloseLoadWaiting();
				showContent.showToast(getApplicationContext(), "服务器问题...");
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject object=new JSONObject(arg0.result);
					// On any resultCode other than 1, the toast reports failure and imgurls keeps
					// its earlier value. The preview set in onActivityResult stays either way.
					if (object.getInt("resultCode")==1) {
						String s=object.getString("fileName");
						if (i==4) {
							imgurls[0]=s;
						} else if(i==5){
							if(StringUtil.isBlank(imgurls[0])){
								imgurls[0]="";
							}
							imgurls[1]=s;
						}
						showContent.showToast(getApplicationContext(), "上传成功");
					}else{
						showContent.showToast(getApplicationContext(), "上传失败");
					}
					// Closes the "图片上传中..." dialog opened in onActivityResult.
					UtilDialog.CloseLoadWaiting();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.img_driving_licence:
			Intent intent = new Intent(this, SelectPicTypeActivity.class);
			startActivityForResult(intent, TO_SELECT_PHOTO);
			break;
		case R.id.look_driving_licence:
			// Preview buttons pass through the handler; look_driving_licence uses what 1 and
			// look1_driving_licence uses what 2.
			Message msg=new Message();
			msg.what=1;
			handler.handleMessage(msg);
			break;
		case R.id.img1_driving_licence:
			Intent intent1 = new Intent(this, SelectPicTypeActivity.class);
			startActivityForResult(intent1, TO_SELECTI_PHOTO);
			break;
		case R.id.look1_driving_licence:
			Message msg1=new Message();
			msg1.what=2;
			handler.handleMessage(msg1);
			break;
		case R.id.done_submit:
			// The first matching case wins. Example: slot 0 filled and slot 1 blank gives
			// "请选择驾驶证图片". The request is sent only when both slots are non-blank.
			if(StringUtil.isBlank(imgurls[1])&&StringUtil.isBlank(imgurls[0])){
				// 提示请选择证件图片
				Toast.makeText(getBaseContext(), "请选择证件图片", 3).show();
			}else if(StringUtil.isBlank(imgurls[1])){
				// 提示请选择驾驶证图片
				Toast.makeText(getBaseContext(), "请选择驾驶证图片", 3).show();
			}else if(StringUtil.isBlank(imgurls[0])){
				// 提示请选择行驶证图片
				Toast.makeText(getBaseContext(), "请选择行驶证图片", 3).show();
			}
			else if(StringUtil.isNotBlank(imgurls[0])&&StringUtil.isNotBlank(imgurls[1])){	// 两者都选择了图片 发送到服务器
				// 发送数据到服务器
				UtilDialog.ShowLoadWaiting(ViolationStep5Activity.this, "图片提交中...");
				RequestParams params=new RequestParams();
				// Slot 0 (行驶证) is sent as runImageFile and slot 1 (驾驶证) as driverImageFile.
				params.addQueryStringParameter("runImageFile", imgurls[0]);
				params.addQueryStringParameter("driverImageFile", imgurls[1]);
				params.addQueryStringParameter("orderNo", orderNo);
				params.addQueryStringParameter("AppKey",Config.key.getAppKey(new String[]{orderNo}));
				http.send(HttpRequest.HttpMethod.POST, Config.appUrl+"orders/subCertificate", params, new RequestCallBack<String>() {
					
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						UtilDialog.CloseLoadWaiting();
						showContent.showToast(getApplicationContext(), "服务器问题...");
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject obj=new JSONObject(arg0.result);
							// On resultCode 1 the reply's "result" string becomes the "carno"
							// extra for step 6, and this screen finishes. Any other code only
							// closes the dialog, so the user can submit again.
							if (obj.getInt("resultCode")==1) {
								Intent intent=new Intent(ViolationStep5Activity.this, ViolationStep6Activity.class);
								intent.putExtra("carno", obj.getString("result"));
								startActivity(intent);
								finish();
							}
							UtilDialog.CloseLoadWaiting();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Opens a PhotoPreDialog built with i, which is 1 or 2 depending on which preview link was
	 * tapped.
	 */
	public void setimage(int i){
		PhotoPreDialog.Builder builder = new PhotoPreDialog.Builder(this,i);
		builder.create().show();
	}
}
