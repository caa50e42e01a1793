/*
 * Price gear report result. toString shows the current gear when canSubmit is true, and the
 * previous gear otherwise.
 */
package com.norrovex.adbase.model;

/**
 * 价值档位上报模型
 */
public class SubmitModel_GN {
    public boolean canSubmit;// 是否能提交
    public float price;// 上报当前值
    public String curSubmitPrice;// 当前档位
    public String nextSubmitPrice;// 下一个档位
    public String lastSubmitPrice;// 上个档位

    public SubmitModel_GN(boolean canSubmit, float price, String curSubmitPrice, String nextSubmitPrice, String lastSubmitPrice) {
        this.canSubmit = canSubmit;
        this.price = price;
        this.curSubmitPrice = curSubmitPrice;
        this.nextSubmitPrice = nextSubmitPrice;
        this.lastSubmitPrice = lastSubmitPrice;
    }

    @Override
    public String toString() {
        // Example: with canSubmit true, price 1.5f, current "1" and next "2", the output holds the
        // true prefix, 1.5, gear 1 and next gear 2, and lastSubmitPrice is left out.
        if (canSubmit) {
            return "true, 上报价格: " + price + " 当前档位: " + curSubmitPrice + " 下个档位: " + nextSubmitPrice;
        }
        return "false 当前价格: " + price + " 上次档位: " + lastSubmitPrice + " 下个档位: " + nextSubmitPrice;
    }
}
