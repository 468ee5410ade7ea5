/*
 * Parcelable growing list of attachments; items keeps insertion order and is written and read back
 * as one list.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AttachmentList implements Parcelable {
  private final List items = new ArrayList();

  public AttachmentList() {
    super();
  }

  public void add(Attachment candidate){
    items.add(candidate);
  }

  public List getItems() {
    // Returns the live list, so changes made by callers alter this object.
    return items;
  }

  public static Creator CREATOR = new Creator() {
    @Override
    public AttachmentList createFromParcel(Parcel in) {
      return (new AttachmentList(in));
    }

    @Override
    public AttachmentList[] newArray(int size) {
      return (new AttachmentList[size]);
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeList(items);
  }

  protected AttachmentList(Parcel in) {
    // The items field is initialized before this body runs, so readList fills an empty list;
    // Attachment's class loader is given so the element class can be found.
    in.readList(items, Attachment.class.getClassLoader());
  }
}
