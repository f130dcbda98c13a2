/*
 * Subclass that binds ShiHuaFragment's views and click handlers at runtime. onCreate registers it
 * on its own notifier, onCreateView keeps the inflated fragment_shihua layout, and onViewCreated
 * fires that notifier, which calls onViewChanged. onViewChanged looks up every view field by id,
 * attaches the click handlers and then calls showView. findViewById searches only the current
 * content view, so lookups work only between onCreateView and onDestroyView. builder() returns a
 * FragmentBuilder_ that creates this subclass with its arguments set.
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

public final class ShiHuaFragment_ extends ShiHuaFragment implements HasViews, OnViewChangedListener {

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it replaces, so init_ registers this fragment on
        // onViewChangedNotifier_ only. The old one is restored afterwards so later registrations
        // elsewhere are not sent here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so any view lookup outside
        // that span yields null.
        return (contentView_ == null)?null:contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ShiHuaFragment does not override onCreateView, and Fragment's default returns null, so
        // the layout is inflated below. Passing false keeps it detached for the framework to add
        // to container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_shihua, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping the view here keeps findViewById from returning views of a destroyed hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the framework has the view, so onViewChanged finds its views through
        // contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view id missing from the layout leaves its field null.
        phonenum_et = ((EditText) hasViews.findViewById(R.id.phonenum_et));
        detail_tv2 = ((TextView) hasViews.findViewById(R.id.detail_tv2));
        oilcardno_et = ((AutoCompleteTextView) hasViews.findViewById(R.id.oilcardno_et));
        discount2_tv = ((TextView) hasViews.findViewById(R.id.discount2_tv));
        mastername_et = ((EditText) hasViews.findViewById(R.id.mastername_et));
        price2_tv = ((TextView) hasViews.findViewById(R.id.price2_tv));
        deal_iv = ((ImageView) hasViews.findViewById(R.id.deal_iv));
        price3_tv = ((TextView) hasViews.findViewById(R.id.price3_tv));
        price4_tv = ((TextView) hasViews.findViewById(R.id.price4_tv));
        detail_tv3 = ((TextView) hasViews.findViewById(R.id.detail_tv3));
        pay_btn = ((Button) hasViews.findViewById(R.id.pay_btn));
        oil_deal = ((TextView) hasViews.findViewById(R.id.oil_deal));
        price1_tv = ((TextView) hasViews.findViewById(R.id.price1_tv));
        discount1_tv = ((TextView) hasViews.findViewById(R.id.discount1_tv));
        shiyou_memo = ((TextView) hasViews.findViewById(R.id.shiyou_memo));
        discount3_tv = ((TextView) hasViews.findViewById(R.id.discount3_tv));
        discount4_tv = ((TextView) hasViews.findViewById(R.id.discount4_tv));
        detail_tv1 = ((TextView) hasViews.findViewById(R.id.detail_tv1));
        // Only the eight views with click methods get listeners, each skipped when its view is
        // absent.
        if (shiyou_memo!= null) {
            shiyou_memo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ShiHuaFragment_.this.shiyou_memo();
                }
            }
            );
        }
        if (deal_iv!= null) {
            deal_iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ShiHuaFragment_.this.deal_iv();
                }
            }
            );
        }
        if (price4_tv!= null) {
            price4_tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ShiHuaFragment_.this.price4_tv();
                }
            }
            );
        }
        if (price1_tv!= null) {
            price1_tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ShiHuaFragment_.this.price1_tv();
                }
            }
            );
        }
        if (price2_tv!= null) {
            price2_tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ShiHuaFragment_.this.price2_tv();
                }
            }
            );
        }
        if (pay_btn!= null) {
            pay_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ShiHuaFragment_.this.pay_btn();
                }
            }
            );
        }
        if (oil_deal!= null) {
            oil_deal.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ShiHuaFragment_.this.oil_deal();
                }
            }
            );
        }
        if (price3_tv!= null) {
            price3_tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ShiHuaFragment_.this.price3_tv();
                }
            }
            );
        }
        // Called last, because switchBtnType changes the four price views and needs them already
        // bound.
        showView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ShiHuaFragment>
    {


        @Override
        public ShiHuaFragment build() {
            // Builds the subclass, not ShiHuaFragment, so the view binding above takes place, and
            // passes on the arguments the builder collected.
            ShiHuaFragment_ fragment_ = new ShiHuaFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
