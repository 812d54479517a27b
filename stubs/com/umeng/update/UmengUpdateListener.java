// Stands in for Umeng's update listener (com.umeng.update): receives the answer of
// UmengUpdateAgent.update, a status from UpdateStatus and the response.
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int status, UpdateResponse response);
}
