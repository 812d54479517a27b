/*
 * Continues a flow load once the uid request finishes. On success it loads flows with the
 * arguments 10, 1 and true into the manager's callback; on error it reports a failure to that
 * callback.
 */
package unnamed;

import com.alnedex.se.biz.FlowManager;
import com.alnedex.se.biz.UidCallback;

public class UidRequestCallback implements UidCallback {
		public UidRequestCallback(FlowManager manager) {
     owner = manager;
}
final FlowManager owner;

	@Override
	public void onSuccess() {
		owner.loadFlows(FlowManager.getCallback(owner), 10, 1, true);
	}

	@Override
	public void onError() {
		FlowManager.getCallback(owner).onFailure("uid request error!");
	}
}
