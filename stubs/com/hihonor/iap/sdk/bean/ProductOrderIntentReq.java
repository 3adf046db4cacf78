// Stand-in for the Honor IAP SDK: order request.
package com.hihonor.iap.sdk.bean;

public class ProductOrderIntentReq {
    public int productType;
    public String productId;
    public String bizOrderNo;
    public String developerPayload;
    public int needSandboxTest;

    public void setProductType(int productType) { this.productType = productType; }
    public void setProductId(String productId) { this.productId = productId; }
    public void setBizOrderNo(String bizOrderNo) { this.bizOrderNo = bizOrderNo; }
    public void setDeveloperPayload(String developerPayload) { this.developerPayload = developerPayload; }
    public void setNeedSandboxTest(int needSandboxTest) { this.needSandboxTest = needSandboxTest; }
}
