/*
 * Subclass that carries out the wiring the annotations on OrderDetailActivity ask for. On create,
 * it reads the orderNO extra, sets the layout, binds every view field by id and attaches click
 * listeners that call the parent's handlers. It then calls showView so loading starts.
 * IntentBuilder_ lets callers start this screen with the order number stored under the same key
 * that is read back here.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelnoro.car.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderDetailActivity_
    extends OrderDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * The key must match between IntentBuilder_.orderNO and injectExtras_.
     */
    public final static String ORDER_NO_EXTRA = "orderNO";
    /**
     * Per-instance notifier that delivers view changes to onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is swapped in only while init_ and the parent onCreate run, so
        // the listener registered in init_ lands on it; the previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This runs after the parent onCreate has registered with EventBus; the override below
        // then triggers onViewChanged, binding and showView.
        setContentView(R.layout.activity_order_detail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Every setContentView overload notifies the listener, so views are rebound however the
     * content is set.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    /**
     * Each field is looked up by id and is null when the layout lacks that id. Listeners are
     * attached only to non-null views. showView runs last, so initTitle and the later initView
     * find the fields set.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        customer_name_tv = ((TextView) hasViews.findViewById(R.id.customer_name_tv));
        phonenum_tv = ((TextView) hasViews.findViewById(R.id.phonenum_tv));
        order_num_tv = ((TextView) hasViews.findViewById(R.id.order_num_tv));
        monry_tv = ((TextView) hasViews.findViewById(R.id.monry_tv));
        right_btn = ((ImageView) hasViews.findViewById(R.id.right_btn));
        bottom_ly = ((LinearLayout) hasViews.findViewById(R.id.bottom_ly));
        carNo_tv = ((TextView) hasViews.findViewById(R.id.carNo_tv));
        tv_ftname = ((TextView) hasViews.findViewById(R.id.tv_ftname));
        order_state = ((TextView) hasViews.findViewById(R.id.order_state));
        left_btn = ((ImageView) hasViews.findViewById(R.id.left_btn));
        order_close_btn = ((Button) hasViews.findViewById(R.id.order_close_btn));
        car_type_tv = ((TextView) hasViews.findViewById(R.id.car_type_tv));
        tv_title = ((TextView) hasViews.findViewById(R.id.tv_title));
        pay_btn = ((Button) hasViews.findViewById(R.id.pay_btn));
        coupon_use_tv = ((TextView) hasViews.findViewById(R.id.coupon_use_tv));
        order_pay_btn = ((Button) hasViews.findViewById(R.id.order_pay_btn));
        order_monry_tv = ((TextView) hasViews.findViewById(R.id.order_monry_tv));
        order_time_tv = ((TextView) hasViews.findViewById(R.id.order_time_tv));
        if (left_btn!= null) {
            left_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrderDetailActivity_.this.left_btn();
                }

            }
            );
        }
        if (order_close_btn!= null) {
            order_close_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrderDetailActivity_.this.order_close_btn();
                }

            }
            );
        }
        if (order_pay_btn!= null) {
            order_pay_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrderDetailActivity_.this.order_pay_btn();
                }

            }
            );
        }
        if (tv_ftname!= null) {
            tv_ftname.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrderDetailActivity_.this.tv_ftname();
                }

            }
            );
        }
        if (pay_btn!= null) {
            pay_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrderDetailActivity_.this.pay_btn();
                }

            }
            );
        }
        showView();
    }

    /**
     * With no extras or no "orderNO" key, orderNO keeps its current value.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ORDER_NO_EXTRA)) {
                orderNO = extras_.getString(ORDER_NO_EXTRA);
            }
        }
    }

    /**
     * A new intent refreshes orderNO, but nothing here reloads the detail.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * Set only by the fragment constructor; when present, results are delivered to that
         * fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, OrderDetailActivity_.class);
        }

        /**
         * Uses the fragment's activity as the context and keeps the fragment for startForResult.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), OrderDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * A fragment is tried first, then an Activity context with lastOptions; any other context
         * starts the screen without a request code, so no result comes back.
         */
        @Override
        public void startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
        }

        /**
         * Stores the order number under ORDER_NO_EXTRA and returns the builder so calls can be
         * chained.
         */
        public IntentBuilder_ orderNO(String orderNO) {
            return super.extra(ORDER_NO_EXTRA, orderNO);
        }

    }

}
