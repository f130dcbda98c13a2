/*
 * Subclass of ShiYouFragment that binds its view fields and click handlers through the
 * AndroidAnnotations notifier API. onCreate registers this instance as a view-change listener on
 * its own notifier, and onCreateView keeps the root view. onViewCreated then fires the notifier,
 * which calls onViewChanged to look up each field by id, attach listeners that forward to the
 * parent's click methods, and finally run showView. FragmentBuilder_ creates instances with
 * arguments attached.
 */
package cn.pelnoro.car.oilcard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelnoro.car.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShiYouFragment_ extends ShiYouFragment implements HasViews, OnViewChangedListener {

    private View contentView_;
    /**
     * Per-instance notifier; onCreate makes it current only while init_ runs, so the registration
     * lands on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Whatever notifier was current before is saved here and put back after super.onCreate
        // returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when no root view is held.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the parent's view if it returns one; otherwise it inflates fragment_shiyou without
        // attaching it, because the framework attaches the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_shiyou, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing the root makes later findViewById calls return null instead of searching a
        // destroyed hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated, so the root view is in place when onViewChanged
        // looks up children.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ShiYouFragment_.FragmentBuilder_ builder() {
        return new ShiYouFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through findViewById, so a view missing from the layout leaves its
        // field null, and the null checks below then skip its listener.
        discount3_tv = ((TextView) hasViews.findViewById(R.id.discount3_tv));
        detail_tv2 = ((TextView) hasViews.findViewById(R.id.detail_tv2));
        mastername_et = ((EditText) hasViews.findViewById(R.id.mastername_et));
        phonenum_et = ((EditText) hasViews.findViewById(R.id.phonenum_et));
        detail_tv3 = ((TextView) hasViews.findViewById(R.id.detail_tv3));
        price3_tv = ((TextView) hasViews.findViewById(R.id.price3_tv));
        deal_iv = ((ImageView) hasViews.findViewById(R.id.deal_iv));
        detail_tv1 = ((TextView) hasViews.findViewById(R.id.detail_tv1));
        pay_btn = ((Button) hasViews.findViewById(R.id.pay_btn));
        price2_tv = ((TextView) hasViews.findViewById(R.id.price2_tv));
        shiyou_memo = ((TextView) hasViews.findViewById(R.id.shiyou_memo));
        discount2_tv = ((TextView) hasViews.findViewById(R.id.discount2_tv));
        oil_deal = ((TextView) hasViews.findViewById(R.id.oil_deal));
        price4_tv = ((TextView) hasViews.findViewById(R.id.price4_tv));
        price1_tv = ((TextView) hasViews.findViewById(R.id.price1_tv));
        discount1_tv = ((TextView) hasViews.findViewById(R.id.discount1_tv));
        discount4_tv = ((TextView) hasViews.findViewById(R.id.discount4_tv));
        oilcardno_et = ((AutoCompleteTextView) hasViews.findViewById(R.id.oilcardno_et));
        // Each listener forwards to the same-named method in ShiYouFragment, which holds the
        // logic.
        if (pay_btn!= null) {
            pay_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShiYouFragment_.this.pay_btn();
                }
            });
        }
        if (shiyou_memo!= null) {
            shiyou_memo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShiYouFragment_.this.shiyou_memo();
                }
            });
        }
        if (oil_deal!= null) {
            oil_deal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShiYouFragment_.this.oil_deal();
                }
            });
        }
        if (price2_tv!= null) {
            price2_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShiYouFragment_.this.price2_tv();
                }
            });
        }
        if (price1_tv!= null) {
            price1_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShiYouFragment_.this.price1_tv();
                }
            });
        }
        if (price4_tv!= null) {
            price4_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShiYouFragment_.this.price4_tv();
                }
            });
        }
        if (price3_tv!= null) {
            price3_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShiYouFragment_.this.price3_tv();
                }
            });
        }
        if (deal_iv!= null) {
            deal_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShiYouFragment_.this.deal_iv();
                }
            });
        }
        // showView runs last because it calls switchBtnType, which sets backgrounds on the four
        // price views bound above.
        showView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ShiYouFragment_.FragmentBuilder_, ShiYouFragment>
    {


        @Override
        public ShiYouFragment build() {
            // Arguments gathered by the builder are attached to the new instance before it is
            // returned.
            ShiYouFragment_ fragment_ = new ShiYouFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
