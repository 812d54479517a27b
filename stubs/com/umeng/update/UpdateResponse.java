// Stands in for Umeng's update response (com.umeng.update): the offer of a newer version. There is no
// update server here, so it never offers one and carries nothing.
package com.umeng.update;

public class UpdateResponse {
}
