/*
 * Parcelable value holding a named, typed link with a Serializable payload; it is written to a
 * parcel and rebuilt from one through CREATOR.
 */
package app.parcel;

import app.model.Payload;

import android.os.Parcel;
import android.os.Parcelable;

public class Attachment implements Parcelable {
  private String type;
  private Payload payload;
  private String name;
  private String url;
  /**
   * Android uses this static CREATOR to rebuild single instances and arrays when unparcelling.
   */
  public static Creator CREATOR = new Creator() {
    @Override
    public Attachment createFromParcel(Parcel in) {
      return (new Attachment(in));
    }

    @Override
    public Attachment[] newArray(int size) {
      return (new Attachment[size]);
    }
  };

  public String getType() {
    return type;
  }

  public Payload getPayload() {
    return payload;
  }

  public String getName() {
    return name;
  }

  public String getUrl() {
    return url;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // The write order here, name, url, type, payload, must match the reads in the Parcel
    // constructor, since a parcel is read back by position.
    out.writeString(name);
    out.writeString(url);
    out.writeString(type);
    out.writeSerializable(payload);
  }

  public Attachment(String name, String url, String type, Payload payload) {
    this.name = name;
    this.url = url;
    this.type = type;
    this.payload = payload;
  }

  private Attachment(Parcel in) {
    name = in.readString();
    url = in.readString();
    type = in.readString();
    // readSerializable gives an Object, so the cast expects the stream to hold a Payload.
    payload = (Payload)in.readSerializable();
  }
}
