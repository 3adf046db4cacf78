// Stand-in for UMP consent information: updates succeed, privacy options are not required, ads are allowed unless stub.consent=denied.
package com.google.android.ump;

import android.app.Activity;

import stub.StubInputs;

public class ConsentInformation {
    public enum PrivacyOptionsRequirementStatus { NOT_REQUIRED, REQUIRED }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    ConsentInformation() {}

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        // Succeeds at once and never fails, unlike UMP, which calls back later after a network
        // request.
        onSuccess.onConsentInfoUpdateSuccess();
    }

    public boolean canRequestAds() { return !StubInputs.consentDenied(); }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() { return PrivacyOptionsRequirementStatus.NOT_REQUIRED; }
}
