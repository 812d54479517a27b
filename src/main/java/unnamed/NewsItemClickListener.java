/*
 * Handles a tap on the news list, either opening an article or asking for the next page.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralrotro.idohome.Activity.NewsDetailActivity;
import com.ralrotro.idohome.Fragment.NewsFragment;
import com.alnedex.se.model.FlowNewsinfo;

public class NewsItemClickListener implements AdapterView.OnItemClickListener {
         public NewsItemClickListener(NewsFragment fragment) {
     this.fragment = fragment;
 }
 final NewsFragment fragment;

 @Override
 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
     // A position below the adapter count is a news item. It is logged to analytics, marked read
     // by id and type, and opened in the detail screen with the item as the "news" extra. A
     // position at or past the count is a row after the items, so the page is advanced and more
     // are loaded.
     if (position < NewsFragment.getAdapter(fragment).getCount()) {
         NewsFragment.getAnalytics(fragment).capture("news_click_read");

         Intent intent = new Intent(fragment.getActivity(), NewsDetailActivity.class);
         FlowNewsinfo info = (FlowNewsinfo) NewsFragment.getAdapter(fragment).getItem(position);
         NewsFragment.getInfoManager(fragment).updateFlowRead(info.getId(), info.getType());
         intent.putExtra("news", info);
         fragment.startActivity(intent);
     } else {
         NewsFragment.getAnalytics(fragment).capture("news_click_refresh");
         NewsFragment.nextPage(fragment);
         fragment.onLoadMore();
     }
 }
}
