/*
 * Numbers each payment channel; getValue returns the fixed code given to each constant, from 2 to
 * 9.
 */
package com.quatator.yssdk.pay;

/**
 * 支付通道
 */
public enum PAYTYPE {
    PT_Google(2),
    PT_QooApp(3),
    PT_Honor(4),
    PT_GetApps(5),
    PT_Samsung(6),
    PT_OneStore(7),
    PT_Huawei(8),
    PT_Xsolla(9);
    private int value;
    private PAYTYPE(int type) {
        this.value = type;
    }
    public int getValue(){
        return value;
    }
}
