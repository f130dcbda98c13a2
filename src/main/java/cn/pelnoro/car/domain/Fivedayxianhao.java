package cn.pelnoro.car.domain;

import android.R;

import java.util.List;

public class Fivedayxianhao {
	/**
	 * android.R is imported here, so R.integer refers to the platform resource class, not this
	 * app's resources.
	 */
	private List<List<R.integer>> Array;
	private String error_code;
	private String reason;
	private String resultcode;
}
