/*
 * Combines the inherited Response members with a single StoreMoneyData payload, held by reference
 * and exposed through getData and setData.
 */
package cn.zalteno.floathotel.entity;

import cn.zalteno.floathotel.entity.response.Response;

import java.io.Serializable;

public class StoreMoneyResponse extends Response implements Serializable {
    private StoreMoneyData data;

    public StoreMoneyData getData() {
        return data;
    }

    public void setData(StoreMoneyData data) {
        this.data = data;
    }
}
