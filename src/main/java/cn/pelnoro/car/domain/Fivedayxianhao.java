/*
 * Declares four private fields: a list of integer lists and three strings named for error_code,
 * reason and resultcode.
 */
package cn.pelnoro.car.domain;

import java.util.List;

public class Fivedayxianhao {
	private List<List<Integer>> Array;
	private String error_code;
	private String reason;
	private String resultcode;
}
