/*
 * On click, reports index -1 to the TagView's tag listener, a value apart from the fixed indexes
 * used by the per-tag listener; nothing happens while no listener is set.
 */
package unnamed;

import android.view.View;

import com.ralrotro.idohome.Widget.TagView;

public class TagBarClickListener implements View.OnClickListener {
          public TagBarClickListener(TagView tagView) {
     this.tagView = tagView;
 }
 final TagView tagView;

         @Override
         public void onClick(View v) {
             if (TagView.getTagListener(tagView) != null)
             TagView.getTagListener(tagView).onTagClick(-1);
         }
     }
