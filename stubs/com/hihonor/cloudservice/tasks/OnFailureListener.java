// Stand-in for the Honor ID SDK task failure listener.
package com.hihonor.cloudservice.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
