/*
 * Starts the camera or gallery app for a result and turns what comes back into a file path. A
 * camera shot goes to a new file under Config.ImagePath. Its path is held in photoFile, and kept
 * through a recreation by the saved state, until onActivityResult checks that the file exists. A
 * gallery pick is resolved from its Uri by getPath. Any failure shows a toast and leaves this
 * screen open so another choice can be made.
 */
package cn.pelnoro.car.office;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import cn.pelnoro.car.R;
import cn.pelnoro.car.utils.Config;

import java.io.File;

/**
 * Chooses where a picture comes from: the camera or the gallery. Answers RESULT_OK with the
 * picture's file path in the extra "photo_path"; cancelling answers RESULT_CANCELED.
 */
public class SelectPicTypeActivity extends Activity implements View.OnClickListener {

	private static final int TAKE_PHOTO = 1;
	private static final int PICK_PHOTO = 2;

	/** Where the camera writes the picture. */
	private File photoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_pic_layout);
		findViewById(R.id.btn_take_photo).setOnClickListener(this);
		findViewById(R.id.btn_pick_photo).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		// The camera app can run while this activity is destroyed and recreated, so the target
		// file is restored here from what onSaveInstanceState stored; without it a shot already
		// taken would not be found.
		if (savedInstanceState != null && savedInstanceState.getString("photo_file") != null) {
			photoFile = new File(savedInstanceState.getString("photo_file"));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (photoFile != null) {
			outState.putString("photo_file", photoFile.getAbsolutePath());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:
			// The folder must exist before the camera writes into it; mkdirs returns false when it
			// already exists, and that result is ignored.
			new File(Config.ImagePath).mkdirs();
			// A millisecond timestamp in the name gives each shot its own file, so an earlier
			// picture is not overwritten.
			photoFile = new File(Config.ImagePath, "IMG_" + System.currentTimeMillis() + ".jpg");
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			start(camera, TAKE_PHOTO);
			break;
		case R.id.btn_pick_photo:
			start(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
			break;
		default:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}

	private void start(Intent intent, int requestCode) {
		try {
			startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			// With no app to handle the intent, this screen stays open and no result is set.
			Toast.makeText(this, "没有可用的应用", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or gallery keeps this screen open with no result set, so the user can
		// choose again.
		if (resultCode != RESULT_OK) {
			return;
		}
		String path = null;
		// The camera's result Intent is not read; the shot counts only if the file was actually
		// written.
		if (requestCode == TAKE_PHOTO && photoFile != null && photoFile.exists()) {
			path = photoFile.getAbsolutePath();
		} else if (requestCode == PICK_PHOTO && data != null && data.getData() != null) {
			path = getPath(data.getData());
		}
		if (path == null) {
			Toast.makeText(this, "未取得图片", Toast.LENGTH_SHORT).show();
			return;
		}
		setResult(RESULT_OK, new Intent().putExtra("photo_path", path));
		finish();
	}

	/** The file path behind a picked picture: a file: Uri, or the data column of a content: Uri. */
	private String getPath(Uri uri) {
		// A content: Uri is looked up for its data column; a null cursor or an empty one gives
		// null, which onActivityResult reports with a toast.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}
}
