/*
 * Reports a click on one tag to the TagView's tag listener, using the index fixed at construction;
 * a click does nothing while no listener is set.
 */
package unnamed;

import android.view.View;

import com.ralrotro.idohome.Widget.TagView;

public class IndexedTagClickListener implements View.OnClickListener {
         public IndexedTagClickListener(TagView tagView, int index) {
     this.tagView = tagView;
     position = index;
 }
 final TagView tagView;
 final int position;

         @Override
         public void onClick(View v) {
             if (TagView.getTagListener(tagView) != null)
                 TagView.getTagListener(tagView).onTagClick(position);
         }
     }
