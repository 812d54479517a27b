/*
 * Receives the result of a news download for the news fragment. The append flag, fixed at
 * construction, tells the adapter whether the new items come from a load-more request.
 */
package unnamed;

import com.ralrotro.idohome.Fragment.NewsFragment;
import com.alnedex.se.callback.DownloadCallback;
import com.alnedex.se.model.FlowNews;
import com.alnedex.se.model.FlowNewsinfo;

import java.util.ArrayList;

public class NewsDownloadCallback extends DownloadCallback {
     public NewsDownloadCallback(NewsFragment fragment, boolean loadMore) {
     this.fragment = fragment;
     append = loadMore;
 }
 final NewsFragment fragment;
 final boolean append;

     @Override
     public void onSuccess(Object obj) {
         handleNews((FlowNews) obj);
     }

     @Override
     public void onFailure(String errorMsg) {
         // A failure resets the loading flag, the refresh spinner and the load-more footer, so
         // none of them stays in its busy state.
         NewsFragment.setLoading(fragment,false);
         fragment.swipeRefresh.setRefreshing(false);
         NewsFragment.getListView(fragment).stopLoadMore();
     }

     public void handleNews(FlowNews flowNews){
         // The spinner is stopped before the null check, so even a null result ends the refresh
         // animation; a null result then leaves the adapter and footer untouched.
         fragment.swipeRefresh.setRefreshing(false);
         if (flowNews != null) {
             ArrayList<FlowNewsinfo> list = flowNews.getNewsinfos();

             // The new items and the append flag go to the adapter together; with append false
             // this call came from a refresh rather than from load-more.
             NewsFragment.getAdapter(fragment).notify(list, append);
             NewsFragment.setLoading(fragment,true);

             NewsFragment.getListView(fragment).stopLoadMore();
         }
     }
}
