/*
 * Extends NearbyViolationActivity so that its view fields and click handlers are bound as soon as
 * a content view is set, and offers a builder for launching it. onCreate makes
 * onViewChangedNotifier_ the current notifier so that init_ registers this activity on it, then
 * puts the previous notifier back. Each setContentView overload then calls notifyViewChanged,
 * which reaches onViewChanged: it looks the views up by id, attaches click listeners and finally
 * calls showView.
 */
package cn.pelnoro.car.carvlolate;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.pelnoro.car.R;
import cn.pelnoro.car.xlist.XListView;

import com.baidu.mapapi.map.MapView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NearbyViolationActivity_
    extends NearbyViolationActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; it holds this activity as its listener after init_ and is fired by
     * every setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener adds to whichever notifier is current, so this one is
        // swapped in before init_ and the previous one is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the old notifier is restored; the override below notifies
        // onViewChangedNotifier_ directly, so view binding still happens here.
        setContentView(R.layout.activity_nearby_violation);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout is attached before the notification so the lookups in onViewChanged can find
        // the views; the other two overloads keep the same order.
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

    /**
     * Returns a builder bound to the given context; the fragment overload below lets a result come
     * back to that fragment.
     */
    public static NearbyViolationActivity_.IntentBuilder_ intent(Context context) {
        return new NearbyViolationActivity_.IntentBuilder_(context);
    }

    public static NearbyViolationActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new NearbyViolationActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id the inflated layout lacks, which is why each
        // listener below is attached only after a null check.
        left_btn = ((ImageView) hasViews.findViewById(R.id.left_btn));
        tv_title = ((TextView) hasViews.findViewById(R.id.tv_title));
        right_btn = ((ImageView) hasViews.findViewById(R.id.right_btn));
        tv_ftname = ((TextView) hasViews.findViewById(R.id.tv_ftname));
        area_ly = ((LinearLayout) hasViews.findViewById(R.id.area_ly));
        viewSwitcher = ((ViewSwitcher) hasViews.findViewById(R.id.viewSwitcher));
        bmapView = ((MapView) hasViews.findViewById(R.id.bmapView));
        area_tv = ((TextView) hasViews.findViewById(R.id.area_tv));
        map_info_ll = ((LinearLayout) hasViews.findViewById(R.id.map_info_ll));
        map_address = ((TextView) hasViews.findViewById(R.id.map_address));
        map_telephone = ((TextView) hasViews.findViewById(R.id.map_telephone));
        map_name = ((TextView) hasViews.findViewById(R.id.map_name));
        mListview = ((XListView) hasViews.findViewById(R.id.mListview));
        if (tv_ftname!= null) {
            tv_ftname.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    tv_ftname();
                }

            }
            );
        }
        if (left_btn!= null) {
            left_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NearbyViolationActivity_.this.left_btn();
                }

            }
            );
        }
        if (area_ly!= null) {
            area_ly.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    area_ly();
                }

            }
            );
        }
        // Runs after every field is assigned and every listener attached, so showView can rely on
        // them.
        showView();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<NearbyViolationActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, NearbyViolationActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // The fragment's host activity serves as context; the fragment itself is kept so
            // startForResult can route the result back to it.
            super(fragment.getActivity(), NearbyViolationActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // A fragment receives the result itself; an Activity context starts for result with
            // lastOptions through ActivityCompat; any other context can only start the intent, so
            // requestCode is dropped.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                }  else {
                    context.startActivity(intent);
                }
            }
        }

    }

}
