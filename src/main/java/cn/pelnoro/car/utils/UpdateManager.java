/*
 * Runs the update check in stages. checkUpdate fetches the release record on a worker thread and
 * posts it to the main thread. onChecked then chooses between silence, a toast and the notice
 * dialog, and accepting the notice opens a progress dialog while another worker downloads the APK.
 * The download thread and the dialog's cancel button share the volatile cancelUpdate flag, and
 * every UI change is posted through mHandler on the main looper. Whether failure or no-update
 * toasts appear is fixed at construction from Config.updateflag.
 */
package cn.pelnoro.car.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnoro.car.R;
import cn.pelnoro.car.domain.NetString;
import cn.pelnoro.car.domain.UpdateInfo;
import cn.pelnoro.car.mycar.Key;
import cn.pelnoro.car.network.StringUtil;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Version check: asks Config.getUpdateURL for the current release (dataType UPDATE_DATA_TYPE; the
 * reply's dataConfig is an UpdateInfo JSON text), offers the update when its ver is above this
 * app's versionCode and upgradetip is not "0", downloads the APK with a progress dialog and starts
 * the installer. A check started from the settings (Config.updateflag == 1) also says when the app
 * is up to date or the check failed.
 */
public class UpdateManager {

	/** dataType of the release record at /dataConfig/dataDetail. */
	public static final String UPDATE_DATA_TYPE = "1";

	private final Context mContext;
	/**
	 * Bound to the main looper so worker threads can post dialog, toast and progress updates.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final boolean manual;
	private volatile boolean cancelUpdate;
	private AlertDialog mDownloadDialog;
	private ProgressBar mProgress;
	private TextView mProgressText;

	public UpdateManager(Context context) {
		this.mContext = context;
		// The flag is consumed here, so only the check built right after the settings set it
		// reports its outcome.
		this.manual = Config.updateflag == 1;
		Config.updateflag = 0;
	}

	public void checkUpdate() {
		new Thread(new Runnable() {
			public void run() {
				final UpdateInfo info = fetchUpdateInfo();
				mHandler.post(new Runnable() {
					public void run() {
						onChecked(info);
					}
				});
			}
		}).start();
	}

	/** The release record, or null when the server cannot be asked or gives none. */
	private UpdateInfo fetchUpdateInfo() {
		try {
			Map<String, String> params = new LinkedHashMap<String, String>();
			params.put("dataType", UPDATE_DATA_TYPE);
			Key key = Config.key != null ? Config.key : new Key();
			params.put("AppKey", key.getAppKey(UPDATE_DATA_TYPE));
			String data = NetUtils.readNetInfoWithJson(Config.getUpdateURL, params);
			Gson gson = new Gson();
			// The reply is parsed twice: first the envelope, whose resultCode must be "1", then
			// its dataConfig text as the release record.
			NetString netString = gson.fromJson(data, NetString.class);
			if (netString == null || !"1".equals(netString.getResultCode())
					|| StringUtil.isBlank(netString.getDataConfig())) {
				return null;
			}
			return gson.fromJson(netString.getDataConfig(), UpdateInfo.class);
		} catch (Exception e) {
			// Any failure, whether network, HTTP status or malformed JSON, yields null and so the
			// failure toast for a manual check.
			e.printStackTrace();
			return null;
		}
	}

	private void onChecked(UpdateInfo info) {
		if (info == null) {
			if (manual) {
				Toast.makeText(mContext, "检查更新失败", Toast.LENGTH_SHORT).show();
			}
		} else if (isNewer(info)) {
			showNoticeDialog(info);
		} else if (manual) {
			Toast.makeText(mContext, "已是最新版本", Toast.LENGTH_SHORT).show();
		}
	}

	private boolean isNewer(UpdateInfo info) {
		if ("0".equals(info.getUpgradetip()) || StringUtil.isBlank(info.getUrl())) {
			return false;
		}
		try {
			PackageInfo pi = mContext.getPackageManager()
					.getPackageInfo(mContext.getPackageName(), 0);
			// E.g. ver "12" against versionCode 11 offers the update; a null or non-numeric ver
			// throws and is handled below.
			return Integer.parseInt(info.getVer().trim()) > pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		} catch (RuntimeException e) {
			// no numeric ver: a different version name counts as newer
			return StringUtil.isNotBlank(info.getVername())
					&& !info.getVername().equals(NetUtils.getVersion(mContext));
		}
	}

	private void showNoticeDialog(final UpdateInfo info) {
		String name = StringUtil.isBlank(info.getVername()) ? "" : " " + info.getVername();
		new AlertDialog.Builder(mContext)
				.setTitle("软件更新")
				.setMessage("发现新版本" + name + "，是否现在更新？")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog(info);
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}

	private void showDownloadDialog(final UpdateInfo info) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		mProgressText = (TextView) v.findViewById(R.id.update_progress_tv);
		// Reset before each download so a cancel from an earlier run does not stop this one.
		cancelUpdate = false;
		mDownloadDialog = new AlertDialog.Builder(mContext)
				.setTitle("正在更新")
				.setView(v)
				.setCancelable(false)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						cancelUpdate = true;
					}
				})
				.show();
		new Thread(new Runnable() {
			public void run() {
				download(info);
			}
		}).start();
	}

	private void download(UpdateInfo info) {
		File dir = mContext.getExternalCacheDir();
		if (dir == null) {
			dir = mContext.getCacheDir();
		}
		String version = StringUtil.isBlank(info.getVername()) ? info.getVer() : info.getVername();
		// The name combines the package name with vername, or with ver when vername is blank.
		final File apk = new File(dir, mContext.getPackageName() + "-" + version + ".apk");
		HttpURLConnection conn = null;
		boolean done = false;
		try {
			conn = (HttpURLConnection) new URL(info.getUrl()).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(apk);
			try {
				byte[] buf = new byte[8192];
				int count = 0;
				int read;
				// cancelUpdate is checked before every 8 KB read, so a cancel stops the download
				// within one chunk.
				while (!cancelUpdate && (read = in.read(buf)) != -1) {
					out.write(buf, 0, read);
					count += read;
					// The long product avoids int overflow: at 30,000,000 bytes, count*100 would
					// exceed Integer.MAX_VALUE. An unknown length (-1) shows 0%, and 1,250,000 of
					// 5,000,000 shows 25.
					final int percent = length > 0 ? (int) (count * 100L / length) : 0;
					mHandler.post(new Runnable() {
						public void run() {
							mProgress.setProgress(percent);
							mProgressText.setText(percent + "%");
						}
					});
				}
				// Success only when the loop ended at end of stream rather than by cancel.
				done = !cancelUpdate;
			} finally {
				out.close();
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Copied into a final local for the posted Runnable.
		final boolean ok = done;
		mHandler.post(new Runnable() {
			public void run() {
				if (mDownloadDialog.isShowing()) {
					mDownloadDialog.dismiss();
				}
				if (ok) {
					installApk(apk);
				} else {
					// A cancelled or failed download leaves a partial file, so it is deleted; only
					// failures get a toast.
					apk.delete();
					if (!cancelUpdate) {
						Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	private void installApk(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// Required when mContext is not an Activity, since starting an activity from another
		// context needs a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			mContext.startActivity(intent);
		} catch (RuntimeException e) {
			// no installer, or a file: URI refused by the system
			Toast.makeText(mContext, "无法安装更新: " + apk.getPath(), Toast.LENGTH_LONG).show();
		}
	}
}
