/*
 * Empty activity whose layout comes from its @EActivity annotation.
 */
package cn.pelnoro.car.ui.activity;

import android.app.Activity;

import cn.pelnoro.car.R;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_shade)
public class shadeActivity extends Activity {

}
