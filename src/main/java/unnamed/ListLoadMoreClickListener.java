/*
 * Starts the list view's load-more action on each click of the view this listener is attached to.
 */
package unnamed;

import android.view.View;

import com.ralrotro.idohome.Widget.MyListView;

public class ListLoadMoreClickListener implements View.OnClickListener {
         public ListLoadMoreClickListener(MyListView listView) {
     this.listView = listView;
 }
 final MyListView listView;

 @Override
 public void onClick(View v) {
         listView.startLoadMore();
 }
}
