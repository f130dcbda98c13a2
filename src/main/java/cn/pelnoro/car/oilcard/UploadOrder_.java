/*
 * Subclass of UploadOrder that carries out the wiring its annotations call for: it copies intent
 * extras into fields, looks up the views, attaches click handlers and then runs showView. onCreate
 * installs its own OnViewChangedNotifier while init_ registers this activity as listener and reads
 * the extras, then restores the previous notifier and sets the layout. Each setContentView
 * notifies that notifier, which calls onViewChanged. IntentBuilder_ builds intents with the same
 * extra keys that injectExtras_ reads, so a screen started through it arrives with its fields
 * filled.
 */
package cn.pelnoro.car.oilcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelnoro.car.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UploadOrder_ extends UploadOrder implements HasViews,
		OnViewChangedListener {

	/**
	 * Kept per instance so setContentView notifies only this activity's listener.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// With this notifier in place, the registerOnViewChangedListener call in init_ attaches to
		// it. The previous notifier is put back afterwards so other code keeps its own.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(onViewChangedNotifier_);
		// Extras are read before super.onCreate, so the fields are set before UploadOrder
		// registers on the EventBus.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Setting the layout here triggers onViewChanged and then showView, which depends on the
		// extras read above.
		setContentView(R.layout.activity_order);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		injectExtras_();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Every setContentView variant notifies, so views and listeners are bound again whenever
		// the content is replaced.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	/**
	 * Key strings equal the UploadOrder field names; the builder and injectExtras_ both use these
	 * constants, so sender and receiver agree.
	 */
	public static final String PHONE_NO_EXTRA = "phone_no";

    public static final String CARD_NO_EXTRA = "card_no";

    public static final String RECHARGE_TYPE_EXTRA = "recharge_type";

    public static final String CUSTOMER_NAME_EXTRA = "customer_name";

    public static final String DISCOUNT_PRICE_EXTRA = "discount_price";

    public static final String ORIGINAL_PRICE_EXTRA = "original_price";

    public static final String OIL_TYPE_EXTRA = "oil_type";

	public static UploadOrder_.IntentBuilder_ intent(Context context) {
		return new UploadOrder_.IntentBuilder_(context);
	}

	/**
	 * This variant keeps the fragment so that startForResult can return the result to it.
	 */
	public static UploadOrder_.IntentBuilder_ intent(Fragment supportFragment) {
		return new UploadOrder_.IntentBuilder_(supportFragment);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// findViewById returns null when the layout lacks an id, so listeners below are attached
		// only to views that were found.
		upload_above_ly = ((RelativeLayout) hasViews
				.findViewById(R.id.upload_above_ly));
		money_tv = ((TextView) hasViews.findViewById(R.id.money_tv));
		coupon_num = ((TextView) hasViews.findViewById(R.id.coupon_num));
		ordernum_tv = ((TextView) hasViews.findViewById(R.id.ordernum_tv));
		order_money_tv = ((TextView) hasViews
				.findViewById(R.id.order_money_tv));
		coupon_exist_rl = ((RelativeLayout) hasViews
				.findViewById(R.id.coupon_exist_rl));
		submit_pay_btn = ((Button) hasViews.findViewById(R.id.submit_pay_btn));
		if (upload_above_ly != null) {
			upload_above_ly.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					upload_above_ly();
				}
			});
		}
		if (coupon_exist_rl != null) {
			coupon_exist_rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					coupon_exist_rl();
				}
			});
		}
		if (submit_pay_btn != null) {
			submit_pay_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					submit_pay_btn();
				}
			});
		}
		// Called last, after every view field is bound, because showView writes to those views.
		showView();
	}

	private void injectExtras_() {
		Bundle extras_ = getIntent().getExtras();
		// A missing bundle or key leaves a field unchanged: null for the strings, 0 for oil_type.
		if (extras_ != null) {
			if (extras_.containsKey(ORIGINAL_PRICE_EXTRA)) {
				original_price = extras_.getString(ORIGINAL_PRICE_EXTRA);
			}
			if (extras_.containsKey(CUSTOMER_NAME_EXTRA)) {
				customer_name = extras_.getString(CUSTOMER_NAME_EXTRA);
			}
			if (extras_.containsKey(OIL_TYPE_EXTRA)) {
				oil_type = extras_.getInt(OIL_TYPE_EXTRA);
			}
			if (extras_.containsKey(PHONE_NO_EXTRA)) {
				phone_no = extras_.getString(PHONE_NO_EXTRA);
			}
			if (extras_.containsKey(RECHARGE_TYPE_EXTRA)) {
				recharge_type = extras_.getString(RECHARGE_TYPE_EXTRA);
			}
			if (extras_.containsKey(DISCOUNT_PRICE_EXTRA)) {
				discount_price = extras_.getString(DISCOUNT_PRICE_EXTRA);
			}
			if (extras_.containsKey(CARD_NO_EXTRA)) {
				card_no = extras_.getString(CARD_NO_EXTRA);
			}
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		// A new intent refreshes the extra fields only; the views keep what showView wrote
		// earlier.
		super.setIntent(newIntent);
		injectExtras_();
	}

	public static class IntentBuilder_ extends
			ActivityIntentBuilder<UploadOrder_.IntentBuilder_> {

		private Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, UploadOrder_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			super(fragment.getActivity(), UploadOrder_.class);
			fragmentSupport_ = fragment;
		}

		/**
		 * Fragment launches go through the fragment, Activity contexts use ActivityCompat with
		 * lastOptions, and any other context gets a plain startActivity with no result delivered.
		 */
		@Override
		public void startForResult(int requestCode) {
			if (fragmentSupport_ != null) {
				fragmentSupport_.startActivityForResult(intent, requestCode);
			} else {
				if (context instanceof Activity) {
					Activity activity = (Activity) context;
					ActivityCompat.startActivityForResult(activity, intent,
							requestCode, lastOptions);
				} else {
					context.startActivity(intent);
				}
			}
		}

		public UploadOrder_.IntentBuilder_ original_price(
				String original_price) {
			return super.extra(ORIGINAL_PRICE_EXTRA, original_price);
		}

		public UploadOrder_.IntentBuilder_ customer_name(String customer_name) {
			return super.extra(CUSTOMER_NAME_EXTRA, customer_name);
		}

		/**
		 * Stored as an int so injectExtras_ can read it with getInt.
		 */
		public UploadOrder_.IntentBuilder_ oil_type(int oil_type) {
			return super.extra(OIL_TYPE_EXTRA, oil_type);
		}

		public UploadOrder_.IntentBuilder_ phone_no(String phone_no) {
			return super.extra(PHONE_NO_EXTRA, phone_no);
		}

		public UploadOrder_.IntentBuilder_ recharge_type(String recharge_type) {
			return super.extra(RECHARGE_TYPE_EXTRA, recharge_type);
		}

		public UploadOrder_.IntentBuilder_ discount_price(String discount_price) {
			return super.extra(DISCOUNT_PRICE_EXTRA, discount_price);
		}

		public UploadOrder_.IntentBuilder_ card_no(String card_no) {
			return super.extra(CARD_NO_EXTRA, card_no);
		}

	}

}
