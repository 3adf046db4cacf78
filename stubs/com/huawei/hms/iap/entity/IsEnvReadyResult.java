// Stand-in for the Huawei IAP environment check result.
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
}
