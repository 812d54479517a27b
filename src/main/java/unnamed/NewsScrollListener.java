/*
 * Watches the news list's scrolling. The tag bar is shown while the first row is at the top and
 * hidden once that row scrolls away, but only when the fragment has its tag bar turned on.
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.widget.AbsListView;

import com.ralrotro.idohome.Fragment.NewsFragment;

public class NewsScrollListener implements AbsListView.OnScrollListener {
         public NewsScrollListener(NewsFragment fragment) {
     this.fragment = fragment;
 }
 final NewsFragment fragment;

 @Override
 public void onScrollStateChanged(AbsListView view, int scrollState) {
     if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
         // The last visible position equals count minus 1 only when the final row is on screen,
         // for example 19 in a 20-row list; here that case only writes a debug log.
         if (view.getLastVisiblePosition() == view.getCount() - 1) {
             Log.d("", "loadmore");
         }
     }
 }

 @Override
 public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
     /*
      * 当选中项为0也就是选定了一般刷新出的第一个条目时，
      * 显示分类栏，保证分类栏不会存在明显的相对于条目衔接问题
      * 否则隐藏分类栏
      */
     if (firstVisibleItem == 0) {
         if (NewsFragment.isTagBarShown(fragment)){
             NewsFragment.getTagView(fragment).setVisibility(View.VISIBLE);
         }
     } else {
         if (NewsFragment.isTagBarShown(fragment))
             NewsFragment.getTagView(fragment).setVisibility(View.GONE);
     }
 }
 }
