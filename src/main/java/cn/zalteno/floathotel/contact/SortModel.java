package cn.zalteno.floathotel.contact;

import java.io.Serializable;

/**
 * One phone contact picked in AddressListActivity.
 */
public class SortModel implements Serializable {
    public String name;
    public String number;
}
