package unnamed;

 /**
  * Marker type that lets other classes reach the private ViewHolder constructor.
  */
 public class ViewHolderAccess {
 }
