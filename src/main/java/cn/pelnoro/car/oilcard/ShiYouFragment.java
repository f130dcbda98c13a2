/*
 * Collects a fuel-card top-up order: the user picks one of four amounts, enters a card number,
 * holder name and phone, accepts the agreement, and taps pay to start UploadOrder_ with those
 * values as extras. Data arrives over EventBus. An OilRecharge event fills the detail lines, the
 * price and discount boxes and the saved-card list, and a ResetOilPayEvent clears the form. Both
 * handlers end in initEvents, which rebuilds the card-number dropdown from cardNOs. priceIndex,
 * set by switchBtnType, is shared between the box clicks and the pay path, and amounts must be
 * loaded before pay can succeed.
 */
package cn.pelnoro.car.oilcard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnoro.car.R;
import cn.pelnoro.car.domain.Amounts;
import cn.pelnoro.car.domain.OilCardNO;
import cn.pelnoro.car.domain.OilRecharge;
import cn.pelnoro.car.event.ResetOilPayEvent;
import cn.pelnoro.car.utils.showContent;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_shiyou)
public class ShiYouFragment extends Fragment {

	@ViewById
	TextView detail_tv1, detail_tv2, detail_tv3;
	@ViewById
	TextView price1_tv, price2_tv, price3_tv, price4_tv;
	@ViewById
	TextView discount1_tv, discount2_tv, discount3_tv, discount4_tv;
	@ViewById
	EditText phonenum_et, mastername_et;
	@ViewById
	AutoCompleteTextView oilcardno_et;
	@ViewById
	Button pay_btn;
	@ViewById
	TextView shiyou_memo, oil_deal;
	@ViewById
	ImageView deal_iv;

	/**
	 * Set to the hosting activity each time the views are bound; because it is static, every
	 * instance of this fragment shares it.
	 */
	static Context context;
	/**
	 * Price tiers from the last OilRecharge event; index i feeds box i+1. It stays null until that
	 * event arrives, and checkParameters rejects that case.
	 */
	List<Amounts> amounts;
	/**
	 * Index into amounts (0..3) of the selected price box. -1 means nothing is selected, and
	 * checkParameters rejects that.
	 */
	private int priceIndex = -1;
	/**
	 * Starts true, so the agreement counts as accepted until deal_iv is tapped; each tap flips it.
	 */
	private boolean dealAccepted = true;
	private boolean phonestate = false;
	private boolean cardstate = false;
	private boolean namestate = false;

	/**
	 * Filled by checkParameters and pay_btn just before the order screen starts, so they hold the
	 * last submitted values rather than live field contents.
	 */
	private String phone_no, card_no, original_price, discount_price,
			dealMemo, detailMemo, customer_name;

	@AfterViews
	void showView() {
		// Box 1 is selected by default, so priceIndex starts at 0 rather than -1.
		context = getActivity();
		switchBtnType(1);
	}

	/**
	 * Called on the main thread by EventBus when ResetOilPayEvent is posted; it reselects box 1,
	 * clears the three inputs and rebuilds the dropdown from the cards already held.
	 */
	public void onEventMainThread(ResetOilPayEvent event) {
		switchBtnType(1);
		phonenum_et.setText("");
		oilcardno_et.setText("");
		mastername_et.setText("");
		initEvents();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here and unregistering in onDestroy bounds the time in which the two
		// onEventMainThread handlers receive events.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(OilRecharge oilRecharge) {
		if (oilRecharge != null) {
			// The pattern matches the two characters backslash and n, not a newline character; the
			// first three pieces go to the three detail views.
			String[] detail_strs = oilRecharge.getOilcard().get(1)
					.getOilexplanation().split("\\\\n");
			detail_tv1.setText(detail_strs[0]);
			detail_tv2.setText(detail_strs[1]);
			detail_tv3.setText(detail_strs[2]);

			// The boxes and discount labels read indexes 0 to 3 of this list.
			amounts = oilRecharge.getAmounts();
			price1_tv.setText(amounts.get(0).getRechargeamount());
			price2_tv.setText(amounts.get(1).getRechargeamount());
			price3_tv.setText(amounts.get(2).getRechargeamount());
			price4_tv.setText(amounts.get(3).getRechargeamount());
			discount1_tv.setText(getDiscountText(amounts.get(0)));
			discount2_tv.setText(getDiscountText(amounts.get(1)));
			discount3_tv.setText(getDiscountText(amounts.get(2)));
			discount4_tv.setText(getDiscountText(amounts.get(3)));

			// dealMemo and detailMemo are later passed as the id extra to WebActivity_ by oil_deal
			// and shiyou_memo.
			dealMemo = oilRecharge.getOnecar();
			detailMemo = oilRecharge.getOilcard().get(1).getOilcardurl();

			// initEvents reads this field to build the dropdown, so it is assigned before that
			// call.
			cardNOs = oilRecharge.getSYOilCardinfo();
			initEvents();
		}
	}

	/**
	 * Prefers the discount text, then the reduction amount, else an empty string; for example,
	 * discount "" and reduceamount "10" gives "10".
	 */
	private String getDiscountText(Amounts item) {
		if (!TextUtils.isEmpty(item.getDiscount())) {
			return item.getDiscount();
		} else if (!TextUtils.isEmpty(item.getReduceamount())) {
			return item.getReduceamount();
		}
		return "";
	}

	@Click
	protected void pay_btn() {
		// When showContent.isFastClick() reports true, the tap is dropped before any validation or
		// navigation.
		if (showContent.isFastClick()) {
			return;
		}

		if (checkParameters()) {
			// priceIndex is 0..3 here because checkParameters has already rejected -1.
			original_price = amounts.get(priceIndex).getRechargeamount();
			// The list price comes from rechargeamount and the charged amount from orderAmount of
			// the same tier.
			discount_price = amounts.get(priceIndex).getOrderAmount();

			Intent intent = new Intent(getActivity(), UploadOrder_.class);
			intent.putExtra("phone_no", phone_no);
			intent.putExtra("card_no", card_no);
			intent.putExtra("customer_name", customer_name);
			intent.putExtra("original_price", original_price);
			intent.putExtra("discount_price", discount_price);
			// oil_type is the fixed value 2 for every order from this screen; recharge_type comes
			// from the chosen tier.
			intent.putExtra("oil_type", 2);
			intent.putExtra("recharge_type", amounts.get(priceIndex)
					.getRechargetype());
			startActivity(intent);

		}
	}

	/**
	 * Checks run in this order and stop at the first failure, showing one toast: card empty, card
	 * format, holder empty, phone empty, phone format, amount chosen, agreement accepted. It also
	 * stores phone_no, card_no and customer_name for pay_btn.
	 */
	private boolean checkParameters() {
		phone_no = phonenum_et.getText().toString();
		card_no = oilcardno_et.getText().toString();

		if (TextUtils.isEmpty(card_no)) {
			showToast("油卡号不能为空");
			return false;
		}

		// A card number must be exactly 16 characters and begin with 9: "9000111122223333" passes,
		// while a 15-character or 8-prefixed number fails.
		if (card_no.length() != 16 || !card_no.startsWith("9")) {
			showToast("油卡号码有误");
			return false;
		}

		customer_name = mastername_et.getText().toString();
		if (TextUtils.isEmpty(customer_name)) {
			showToast("持卡人不能为空");
			return false;
		}

		if (TextUtils.isEmpty(phone_no)) {
			showToast("手机号码不能为空");
			return false;
		}

		// Both the 11-character length and the project's isPhoneNumberValid check must pass.
		if (phone_no.length() != 11 || !cn.pelnoro.car.utils.TextUtils.isPhoneNumberValid(phone_no)) {
			showToast("请输入正确的手机号码");
			return false;
		}

		// amounts is null until the first OilRecharge event, so paying before data loads fails
		// here even with a box selected.
		if (priceIndex == -1 || amounts == null) {
			showToast("请选择充值金额");
			return false;
		}

		if (!dealAccepted) {
			showToast("请您先同意一号养车油卡充值协议");
			return false;
		}

		return true;
	}

	/**
	 * Maps box 1..4 to index 0..3. Any other value leaves every box unselected and priceIndex at
	 * -1.
	 */
	private void switchBtnType(int type) {
		// All four boxes are reset before one is pressed, so at most one box shows the pressed
		// background.
		price1_tv.setBackgroundResource(R.drawable.oil_price_nor);
		price2_tv.setBackgroundResource(R.drawable.oil_price_nor);
		price3_tv.setBackgroundResource(R.drawable.oil_price_nor);
		price4_tv.setBackgroundResource(R.drawable.oil_price_nor);
		priceIndex = -1;
		switch (type) {
		case 1:
			price1_tv.setBackgroundResource(R.drawable.oil_price_prs);
			priceIndex = 0;
			break;
		case 2:
			price2_tv.setBackgroundResource(R.drawable.oil_price_prs);
			priceIndex = 1;
			break;
		case 3:
			price3_tv.setBackgroundResource(R.drawable.oil_price_prs);
			priceIndex = 2;
			break;
		case 4:
			price4_tv.setBackgroundResource(R.drawable.oil_price_prs);
			priceIndex = 3;
			break;

		default:
			break;
		}
	}

	@Click
	public void shiyou_memo() {
		Intent newsintent = new Intent(getActivity(), WebActivity_.class);
		newsintent.putExtra("id", detailMemo);
		newsintent.putExtra("title", "中国石油服务说明");
		startActivity(newsintent);
	}

	@Click
	public void oil_deal() {
		Intent newsintent = new Intent(getActivity(), WebActivity_.class);
		newsintent.putExtra("id", dealMemo);
		newsintent.putExtra("title", "油卡充值服务协议");
		startActivity(newsintent);
	}

	@Click
	public void price1_tv() {
		switchBtnType(1);
	}

	@Click
	public void price2_tv() {
		switchBtnType(2);
	}

	@Click
	public void price3_tv() {
		switchBtnType(3);
	}

	@Click
	public void price4_tv() {
		switchBtnType(4);
	}

	@Click
	public void deal_iv() {
		// Sets the image for the new state: oil_deal_nor when it becomes not accepted,
		// oil_deal_prs when it becomes accepted.
		if (dealAccepted) {
			deal_iv.setImageResource(R.drawable.oil_deal_nor);
		} else {
			deal_iv.setImageResource(R.drawable.oil_deal_prs);
		}
		dealAccepted = !dealAccepted;
	}

	private void showToast(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}

	private OilCardNOAdapter mAdapter;
	List<OilCardNO> cardNOs;
	ArrayAdapter<String> cardNO_Adapter;
	private String cardNO_str;

	private void initEvents() {
		// A fresh adapter over cardNOs is built on every call, so after each event the dropdown
		// reflects the current list.
		mAdapter = new OilCardNOAdapter(cardNOs, getActivity());
		// 设置适配器
		oilcardno_et.setAdapter(mAdapter);
		oilcardno_et.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		oilcardno_et.setDropDownVerticalOffset(15);
		// With threshold 1, filtering starts after one typed character; the focus listener below
		// also opens the list as soon as the field gains focus.
		oilcardno_et.setThreshold(1);
		oilcardno_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				AutoCompleteTextView view = (AutoCompleteTextView) v;
				if (hasFocus) {
					view.showDropDown();
				}
			}
		});

		oilcardno_et.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Choosing a saved card fills the card number, phone and holder name together,
				// then hides the keyboard.
				OilCardNO card = (OilCardNO) parent
						.getItemAtPosition(position);// 获取选择项的值
				oilcardno_et.setText(card.getOilCardNo());
				phonenum_et.setText(card.getPhoneNo());
				mastername_et.setText(card.getUserName());
				showContent.hideSoftInputView(getActivity());
			}
		});
	}
}
