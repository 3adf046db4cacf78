// Stand-in for the Honor ID SDK task success listener.
package com.hihonor.cloudservice.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
