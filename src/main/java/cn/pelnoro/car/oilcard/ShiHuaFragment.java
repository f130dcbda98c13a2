/*
 * Runs a fuel-card recharge form whose data arrives by EventBus. An OilRecharge event fills three
 * detail lines, four prices with their discounts, two web-page links and the card-number
 * suggestions, then wires the suggestion box through initEvents. The user picks one of the four
 * prices, fills in card number, holder name and phone, and pay_btn validates them with
 * checkParameters before opening UploadOrder_ with the chosen amount. A ResetOilPayEvent clears
 * the form and selects the first price again. The fragment must be registered with EventBus
 * between onCreate and onDestroy for either event to arrive.
 */
package cn.pelnoro.car.oilcard;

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

@EFragment(R.layout.fragment_shihua)
public class ShiHuaFragment extends Fragment {

	@ViewById
	EditText phonenum_et,	mastername_et;
	private OilCardNOAdapter mAdapter;
	@ViewById
	AutoCompleteTextView oilcardno_et;
	@ViewById
	TextView price1_tv, price2_tv, price3_tv, price4_tv,discount1_tv, discount2_tv, discount3_tv, discount4_tv,
			detail_tv1, detail_tv2 , detail_tv3 ,shiyou_memo,oil_deal;
	@ViewById
	ImageView deal_iv;

	private String dealMemo,detailMemo;
	/**
	 * Index 0..3 into amounts for the chosen price button. -1 means nothing is chosen, and
	 * checkParameters blocks payment in that case.
	 */
	private int priceIndex = -1;
	ArrayAdapter<String> cardNO_Adapter;
	private String card_no, phone_no, customer_name,original_price,discount_price;
	/**
	 * dealAccepted starts true, so the agreement counts as accepted until deal_iv is tapped.
	 */
	private boolean dealAccepted = true,phonestate=false,cardstate=false,namestate=false;
	private String cardNO_str;

	@ViewById
	Button pay_btn;
	// 列表基础数据
	List<Amounts> amounts;
	List<OilCardNO> cardNOs;

	/**
	 * Runs once the views are bound, preselecting the first price, so priceIndex starts at 0
	 * rather than -1.
	 */
	@AfterViews
	void showView() {
		// 显示基本布局
		switchBtnType(1);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here lets the bus deliver the two events to the methods named
		// onEventMainThread on the UI thread, and the matching unregister in onDestroy stops
		// delivery.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(OilRecharge oilRecharge) {
		if (oilRecharge != null) {
			// 显示详细内容
			String[] detail_strs = oilRecharge.getOilcard().get(0)
					.getOilexplanation().split("\\\\n");
			detail_tv1.setText(detail_strs[0]);
			detail_tv2.setText(detail_strs[1]);
			detail_tv3.setText(detail_strs[2]);
			// 显示充值价格
			amounts = oilRecharge.getAmounts();
			price1_tv.setText(amounts.get(0).getRechargeamount());
			price2_tv.setText(amounts.get(1).getRechargeamount());
			price3_tv.setText(amounts.get(2).getRechargeamount());
			price4_tv.setText(amounts.get(3).getRechargeamount());
			discount1_tv.setText(getDiscountText(amounts.get(0)));
			discount2_tv.setText(getDiscountText(amounts.get(1)));
			discount3_tv.setText(getDiscountText(amounts.get(2)));
			discount4_tv.setText(getDiscountText(amounts.get(3)));
			// 设置链接地址
			dealMemo = oilRecharge.getOnecar();
			detailMemo = oilRecharge.getOilcard().get(0).getOilcardurl();
			cardNOs = oilRecharge.getSHOilCardinfo();
			initEvents();
		}
	}

	/**
	 * Prefers the discount text, falls back to the reduce amount, and gives "" when both are
	 * empty; an item with no discount and a reduce amount of "5" shows "5".
	 */
	private String getDiscountText(Amounts item) {
		return !TextUtils.isEmpty(item.getDiscount()) ? item.getDiscount()
				: !TextUtils.isEmpty(item.getReduceamount()) ? item
						.getReduceamount() : "";
	}

	@Click
	protected void pay_btn() {
		// A tap that showContent.isFastClick() reports as too quick is dropped, so one press
		// cannot open two order screens.
		if(showContent.isFastClick()){
			return;
		}
		if(checkParameters()){
			// priceIndex is 0..3 here because checkParameters rejects -1.
			original_price = amounts.get(priceIndex).getRechargeamount();// 原价
			// The order amount is the price after discount, sent beside the undiscounted recharge
			// amount.
			discount_price = amounts.get(priceIndex).getOrderAmount();// 折后价
			Intent intent = new Intent(getActivity(), UploadOrder_.class);
			intent.putExtra("phone_no", phone_no);
			intent.putExtra("card_no", card_no);
			intent.putExtra("customer_name", customer_name);
			intent.putExtra("original_price", original_price);
			intent.putExtra("discount_price", discount_price);
			intent.putExtra("recharge_type", amounts.get(priceIndex).getRechargetype());
			// 1 marks this order as coming from this fragment's card type.
			intent.putExtra("oil_type",1);
			startActivity(intent);
		}
	}
	
	/**
	 * Checks run in a fixed order and stop at the first failure with a toast. Card number and name
	 * are checked for emptiness before the card format. It also stores card_no, customer_name and
	 * phone_no in fields that pay_btn reads right after it returns true.
	 */
	private boolean checkParameters(){
		card_no = oilcardno_et.getText().toString();
		if(TextUtils.isEmpty(card_no)){
			showToast("油卡号不能为空");
			return false;
		}
		customer_name = mastername_et.getText().toString();
		if(TextUtils.isEmpty(customer_name)){
			showToast("持卡人不能为空");
			return false;
		}
		//验证油卡号
		if(card_no.length()==19&&card_no.startsWith("100011")){
			
		}else{
			showToast("油卡号码有误");
			return false;
		}
		phone_no = phonenum_et.getText().toString();
		if(TextUtils.isEmpty(phone_no)){
			showToast("手机号码不能为空");
			return false;
		}
		//验证手机号码是否正确
		if(phone_no.length()==11&&cn.pelnoro.car.utils.TextUtils.isPhoneNumberValid(phone_no)){
			
		}else{
			showToast("请输入正确的手机号码");
			return false;
		}
		
		// amounts is null until the first OilRecharge event arrives, so a price selected at
		// startup still cannot pay before that.
		if (priceIndex == -1 || amounts == null) {
			showToast("请选择充值金额");
			return false;
		}
		
		if(!dealAccepted){
			showToast("请您先同意一号养车油卡充值协议");
			return false;
		}
		return true;
	}

	/**
	 * Buttons 1..4 map to indexes 0..3. Any other value only clears the highlight and leaves
	 * priceIndex at -1.
	 */
	private void switchBtnType(int i) {
		// 按钮全部正常
		price1_tv.setBackgroundResource(R.drawable.oil_price_nor);
		price2_tv.setBackgroundResource(R.drawable.oil_price_nor);
		price3_tv.setBackgroundResource(R.drawable.oil_price_nor);
		price4_tv.setBackgroundResource(R.drawable.oil_price_nor);
		// Cleared before the switch so an unknown number leaves nothing selected.
		priceIndex = -1;
		switch (i) {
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
		}
	}

	@Click
	public void shiyou_memo() {
		Intent newsintent = new Intent(getActivity(), WebActivity_.class);
		newsintent.putExtra("id", detailMemo); 			
		newsintent.putExtra("title", "中国石化服务说明");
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
		// The image shows the state after the tap: accepted becomes the normal image and not
		// accepted becomes the pressed image.
		if (dealAccepted) {
			deal_iv.setImageResource(R.drawable.oil_deal_nor);
		} else {
			deal_iv.setImageResource(R.drawable.oil_deal_prs);
		}
		dealAccepted = !dealAccepted;
	}

	/**
	 * Called after each recharge event and each reset, replacing the adapter and listeners each
	 * time. It uses whatever cardNOs the last event stored.
	 */
	private void initEvents() {
		mAdapter = new OilCardNOAdapter(cardNOs, getActivity());
		oilcardno_et.setAdapter(mAdapter);
		oilcardno_et
				.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		oilcardno_et.setDropDownVerticalOffset(15);
		// Suggestions appear after one typed character, and focusing the box opens the list at
		// once.
		oilcardno_et.setThreshold(1);
		oilcardno_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@SuppressWarnings("deprecation")
			public void onFocusChange(View v, boolean hasFocus) {
				AutoCompleteTextView view = (AutoCompleteTextView) v;
				if (hasFocus) {
					view.showDropDown();
				}
			}
		});
		oilcardno_et.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Picking a saved card fills all three fields from it, so a user needs to type
				// none of them.
				OilCardNO cardNO = (OilCardNO) arg0.getItemAtPosition(arg2);
				oilcardno_et.setText(cardNO.getOilCardNo());
				phonenum_et.setText(cardNO.getPhoneNo());
				mastername_et.setText(cardNO.getUserName());
				showContent.hideSoftInputView(getActivity());// 隐藏输入键盘
			}
		});
	}
	
	
	public void onEventMainThread(ResetOilPayEvent event) {
		// 恢复初始状态
		switchBtnType(1);
		phonenum_et.setText("");
		oilcardno_et.setText("");
		oilcardno_et.clearFocus();
		mastername_et.setText("");
		initEvents();
	}
	
	
	private void showToast(String msg){
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}
	
}
