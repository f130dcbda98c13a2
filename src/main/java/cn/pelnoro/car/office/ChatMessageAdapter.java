/*
 * Renders chat messages in a ListView. The role type picks between an incoming and an outgoing row
 * layout, and the reply flag picks text, image or voice content. Images go through a static,
 * shared BitmapUtils; a remote image that is not yet in Config.ImagePath is shown from its URL and
 * also downloaded there, so later binds read the local file. Voice rows are sized by clip length
 * and played on a tap through one MediaPlayer and one animation field that every row shares. Text
 * is URL-decoded as GBK before it is shown.
 */
package cn.pelnoro.car.office;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelnoro.car.R;
import cn.pelnoro.car.domain.ChatMessage;
import cn.pelnoro.car.network.Util;
import cn.pelnoro.car.ui.activity.ImageActivity;
import cn.pelnoro.car.utils.BitmapHelp;
import cn.pelnoro.car.utils.Config;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class ChatMessageAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ChatMessage> mDatas;

	private Context context;
	private AnimationDrawable voiceAnimation;
	/**
	 * Static, so each new adapter replaces it and configures it again. Every adapter then uses the
	 * instance set by the most recent construction.
	 */
	public static BitmapUtils bitmapUtils;
	/**
	 * 图片测量的尺寸
	 */
	private Point mPoint = new Point(0, 0);		
	/**
	 * 播放语音的实例
	 */
	private MediaPlayer mMediaPlayer = new MediaPlayer();

	/**
	 * Downloads remote images and voice clips into the local folders so that later binds and taps
	 * use the cached file.
	 */
	private HttpUtils http = new HttpUtils();
	private ListView mListView;

	public ChatMessageAdapter(Context context, List<ChatMessage> mDatas,ListView mListView) {

		mInflater = LayoutInflater.from(context);
		this.mDatas = mDatas;
		this.context = context;
		this.mListView = mListView;
		bitmapUtils = BitmapHelp.getBitmapUtils(context.getApplicationContext());
		// 设置默认加载的图片
		bitmapUtils.configDefaultLoadingImage(R.drawable.friends_sends_pictures_no);
		// 加载失败的图片
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.friends_sends_pictures_no);
		// 设置bitmap的属性
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		// Decoded bitmaps are capped at the screen size scaled down by 5, which keeps memory per
		// image small.
		bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils.getScreenSize(context).scaleDown(5));
		bitmapUtils.configMemoryCacheEnabled(true);
		bitmapUtils.configDefaultAutoRotation(true);
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}



	@Override
	public int getItemViewType(int position) {
		ChatMessage chatMessage = mDatas.get(position);
		// Role "0" selects the item_from_msg layout; any other value selects item_to_msg. A null
		// role type throws here.
		return chatMessage.getRoleType().equals("0")? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types make the ListView keep separate recycling pools, so a row is only reused
		// with the layout it was inflated from. getItemViewType must return only 0 or 1.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ChatMessage chatMessage = mDatas.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			if (getItemViewType(position) == 0) {
				convertView = mInflater.inflate(R.layout.item_from_msg, parent,
						false);
				viewHolder = new ViewHolder();
				viewHolder.mDate = (TextView) convertView
						.findViewById(R.id.id_form_msg_date);
				viewHolder.mMsg = (TextView) convertView
						.findViewById(R.id.id_from_msg_info);
				viewHolder.mImage = (SelectedImageView) convertView
						.findViewById(R.id.id_from_img_info);
				viewHolder.ImgLy = (LinearLayout) convertView
						.findViewById(R.id.id_to_img_ly);
				viewHolder.voileng = (TextView) convertView
						.findViewById(R.id.id_to_msg_voileng);
                viewHolder.mImage.setOnMeasureListener(new SelectedImageView.OnMeasureListener() {

                    @Override
                    public void onMeasureSize(int width, final int height) {
                        // Every row writes into the one mPoint, so it holds the size of whichever
                        // image measured last.
                        mPoint.set(width, height);
                    }
                });
                
			} else {
				convertView = mInflater.inflate(R.layout.item_to_msg, parent,
						false);
				viewHolder = new ViewHolder();
				viewHolder.mDate = (TextView) convertView
						.findViewById(R.id.id_to_msg_date);
				viewHolder.mMsg = (TextView) convertView
						.findViewById(R.id.id_to_msg_info);
				viewHolder.mImage = (SelectedImageView) convertView
						.findViewById(R.id.id_to_img_info);
				viewHolder.ImgLy = (LinearLayout) convertView
						.findViewById(R.id.id_to_img_ly);
				viewHolder.voileng = (TextView) convertView
						.findViewById(R.id.id_to_msg_voileng);
                viewHolder.mImage.setOnMeasureListener(new SelectedImageView.OnMeasureListener() {

                    @Override
                    public void onMeasureSize(int width, final int height) {
                        mPoint.set(width, height);
                    }
                });
			}
			// Captured once, right after inflation, before any voice bind can swap in its own
			// params.
			viewHolder.imgLyParams = viewHolder.ImgLy.getLayoutParams();
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// Puts the placeholder back so a recycled row does not keep showing the previous
			// message's picture while the new one loads.
			viewHolder.mImage.setImageResource(R.drawable.friends_sends_pictures_no);
		}
		viewHolder.mDate.setText(chatMessage.getReplyTime());
		String msg = chatMessage.getReplyContent();
		// Takes the text after the last slash, so "a/b.jpg" gives "b.jpg". With no slash,
		// lastIndexOf returns -1 and the whole string is used.
		final String imageName = msg.substring(msg.lastIndexOf("/") + 1);
		// 0是文字、1是图片 、2是语音
		if (chatMessage.getReplyFlag().equals("1")) {// 图片
            viewHolder.mMsg.setVisibility(View.GONE);
            viewHolder.mImage.setVisibility(View.VISIBLE);
            viewHolder.voileng.setVisibility(View.GONE);
            // A reused voice row gets back the layout's own bubble size and side.
            viewHolder.ImgLy.setLayoutParams(viewHolder.imgLyParams);
            File imgfile=new File(Config.ImagePath+ imageName);

            // A remote image with no cached copy is shown straight from its URL and downloaded in
            // parallel. Every other case loads only the file with that base name under
            // Config.ImagePath.
            if(msg.startsWith("http")&&!imgfile.exists())
            {
                bitmapUtils.display(viewHolder.mImage, msg);
                // No callback is passed, so neither completion nor failure of the download is
                // observed here.
                http.download(msg, Config.ImagePath+ imageName, true, false, null);
            }
            else{
                bitmapUtils.display(viewHolder.mImage, Config.ImagePath
                        + imageName);
            }


		} else if(chatMessage.getReplyFlag().equals("2") ){
			//判断是否为语音
            int voiceTime=Integer.valueOf(chatMessage.getVoiceTimeLong());
            viewHolder.mMsg.setVisibility(View.GONE);
            viewHolder.mImage.setVisibility(View.VISIBLE);
            viewHolder.voileng.setVisibility(View.VISIBLE);
            // Bubble width is 80 + (seconds - 3) * 4 dp: a 3-second clip gives 80 dp, 10 seconds
            // gives 108 dp and 1 second gives 72 dp. A voice length that is not numeric has
            // already thrown NumberFormatException when it was parsed above. The new params
            // right-align the bubble whatever the row's side.
            RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(Util.dip2px(context, 80+(voiceTime-3)*4), ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            viewHolder.ImgLy.setLayoutParams(lp);
            // Shows the length with two apostrophes, so 5 becomes 5''.
            viewHolder.voileng.setText(chatMessage.getVoiceTimeLong() + "''");

            viewHolder.mImage.setImageResource(R.drawable.chatto_voice_playing);

		}
		else
		{
			// 默认为文字
			try {
				// Turns percent escapes into GBK characters and '+' into spaces. A malformed
				// escape throws IllegalArgumentException, which is caught, leaving the raw text to
				// be shown.
				msg=URLDecoder.decode(msg, "gbk");
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				e.printStackTrace();
			}
			viewHolder.mMsg.setText(msg);
			viewHolder.voileng.setVisibility(View.GONE);
			viewHolder.mImage.setVisibility(View.GONE);
			viewHolder.mMsg.setVisibility(View.VISIBLE);
		}
		// Captured after decoding. For image and voice rows msg is unchanged, so path is the
		// original reply content.
		final String path=msg;
		final  String voiceName = msg.substring(msg.lastIndexOf("/") + 1);
		final ImageView img= viewHolder.mImage;
		/***********
		 * 点击事件
		 *******/
		viewHolder.mImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the cached file path in ImageActivity. FLAG_ACTIVITY_NEW_TASK lets
				// startActivity work when the context is not an Activity.
				if (chatMessage.getReplyFlag().equals("1")) {
					Intent intent = new Intent(context, ImageActivity.class);
					intent.putExtra("url", Config.ImagePath + imageName);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} 
					// Image taps also reach this point, but isVoice is false for them, so nothing
					// further runs.
					boolean isVoice = chatMessage.getReplyFlag().equals("2");
					try {

						if (isVoice) {
							
							
								// An animation from an earlier tap only has this view's icon reset
								// and its reference dropped. Execution then goes on to start
								// playback again.
								if (voiceAnimation != null) {// 如果在播放中,就先取消当前播放。再点击。相当于是关闭，而不是播放暂停
									
									((ImageView)v).setImageResource(R.drawable.yuyin3_title);
									
									voiceAnimation = null;
								} 
								
								((ImageView)v).setImageResource(R.animator.voice_to_icon);
								voiceAnimation = (AnimationDrawable) ((ImageView) v)
										.getDrawable();
								voiceAnimation.start();

								// reset() returns the shared player to its idle state, the only
								// state in which setDataSource is allowed, even if another clip is
								// still playing.
								mMediaPlayer.reset();// 重置播放器
								
								/***
								 * 下载声音
								 */
								File file=new File(Config.VoicePath + voiceName);
                                // A remote clip with no cached copy is streamed; once it is
                                // prepared, playback starts and a copy is downloaded for later
                                // taps.
                                if(path.startsWith("http")&&!file.exists())
                                {
                                    mMediaPlayer.setDataSource(path);
                                    mMediaPlayer.prepareAsync();
                                    mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
                                    {
                                        @Override
                                        public void onPrepared(MediaPlayer mediaPlayer)
                                        {
                                            mMediaPlayer.start();
                                            http.download(path, Config.VoicePath + voiceName, true, false, null);
                                        }
                                    });
                                }
								else{
                                        // Cached clips are prepared synchronously on the UI
                                        // thread. A missing or unreadable file throws, and the
                                        // catch below only prints the error.
                                        mMediaPlayer.setDataSource(Config.VoicePath
                                                + voiceName);
                                        mMediaPlayer.prepare();
										mMediaPlayer.start();
                                    }


								// Set again on each tap. When playback ends it stops whatever
								// animation the field holds at that moment and resets the icon of
								// the row that made this listener.
								mMediaPlayer.setOnCompletionListener(
										new MediaPlayer.OnCompletionListener() {

											@Override									// 重写播放完毕方法。就是关闭动画
											public void onCompletion(MediaPlayer mp) {
												voiceAnimation.stop();
												img.setImageResource(R.drawable.chatto_voice_playing);

											}
										});

							}
						
						
						
					} catch (Exception e) {
						e.printStackTrace();
					}

		}
		});

		return convertView;
	}

	/**
	 * One holder per inflated row, stored as the view's tag. imgLyParams keeps that row's original
	 * bubble layout params.
	 */
	private final class ViewHolder {
		TextView mDate;
		TextView mMsg;
		TextView mName;
		TextView voileng;
		LinearLayout ImgLy;
		SelectedImageView mImage;
		ViewGroup.LayoutParams imgLyParams;

	}

}
