/*
 * The top level of the parsed city file, with result holding the provinces. The list stays null
 * until something fills it. The class is Serializable with a fixed serialVersionUID, so the whole
 * tree can be serialized.
 */
package cn.pelnoro.car.domain;

import java.io.Serializable;
import java.util.List;

/**
 * The cities of res/raw/citys: result holds the provinces.
 */
public class JuheQuery implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<JuheWzSupportProvince> result;

	public List<JuheWzSupportProvince> getResult() {
		return result;
	}
}
