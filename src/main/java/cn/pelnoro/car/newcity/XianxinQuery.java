/*
 * Extends JuheQuery with one field, limitNo, a list of integer lists that stays null until
 * setLimitNo is called.
 */
package cn.pelnoro.car.newcity;

import cn.pelnoro.car.domain.JuheQuery;

import java.util.List;

/**
 * 限行api
 */
@SuppressWarnings("serial")
public class XianxinQuery extends JuheQuery {
    private List<List<Integer>> limitNo=null;

    public List<List<Integer>> getLimitNo() {
        return limitNo;
    }

    public void setLimitNo(List<List<Integer>> limitNo) {
        this.limitNo = limitNo;
    }
}
