/*
 * First entry of a new payment password. Once the grid is full, the typed value and the type are
 * passed to PasswordSetting2Activity for confirmation. This screen stays open underneath and
 * listens on EventBus: ClearPW from the confirm screen empties the grid, and FinishPW after a
 * successful save closes it.
 */
package cn.pelnoro.car.mywallet;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.pelnoro.car.BaseActivity;
import cn.pelnoro.car.R;
import cn.pelnoro.car.domain.ClearPW;
import cn.pelnoro.car.domain.FinishPW;

import com.jungly.gridpasswordview.GridPasswordView;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_password_set)
public class PasswordSettingActivity extends BaseActivity {

	@ViewById
	TextView pw_mome;

	@ViewById
	GridPasswordView password_view;

	@Extra
	int type;

	@Override
	public void init() {
		initEvent();
	}

	private void initEvent() {
		password_view
				.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {

					@Override
					public void onMaxLength(String psw) {
						Intent intent = new Intent(getApplicationContext(),
								PasswordSetting2Activity_.class);
						// These keys must match the @Extra field names first_pw and type in
						// PasswordSetting2Activity.
						intent.putExtra("first_pw", psw);
						intent.putExtra("type", type);
						startActivity(intent);
					}

					@Override
					public void onChanged(String psw) {
					}
				});
	}

	@Override
	public void setTitleText() {
		// Each type sets its own title and prompt; type 10 uses the same texts as 0, and other
		// values set nothing.
		switch (type) {
		case 0:
			tv_title.setText("设置支付密码");
			pw_mome.setText("请输入支付密码");
			break;
		case 1:
			tv_title.setText("修改支付密码");
			pw_mome.setText("请输入新的支付密码");
			break;
		case 2:
			tv_title.setText("重设支付密码");
			pw_mome.setText("请输入新的支付密码");
			break;
		case 10:
			tv_title.setText("设置支付密码");
			pw_mome.setText("请输入支付密码");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here and unregistering in onDestroy keeps the bus from holding a destroyed
		// activity.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(ClearPW event) {
		password_view.clearPassword();
	}

	public void onEventMainThread(FinishPW event) {
		finish();
	}
}
