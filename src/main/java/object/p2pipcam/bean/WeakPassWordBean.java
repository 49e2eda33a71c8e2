/*
 * Holds one camera's four strings unchanged and carries them through a Parcel for intents and
 * bundles.
 */
package object.p2pipcam.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A camera whose password is weak: its id, name, password and connection status ("2" on line).
 */
public class WeakPassWordBean implements Parcelable {
    private final String did;
    private final String name;
    private final String pwd;
    private final String statu;

    public WeakPassWordBean(String did, String name, String pwd, String statu) {
        this.did = did;
        this.name = name;
        this.pwd = pwd;
        this.statu = statu;
    }

    public String getDid() {
        return did;
    }

    public String getName() {
        return name;
    }

    public String getPwd() {
        return pwd;
    }

    public String getStatu() {
        return statu;
    }

    @Override
    public int describeContents() {
        // No file descriptors are inside, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields are written in the order did, name, pwd, statu, and createFromParcel reads
        // them back in that order, so the two must change together.
        dest.writeString(did);
        dest.writeString(name);
        dest.writeString(pwd);
        dest.writeString(statu);
    }

    public static final Creator<WeakPassWordBean> CREATOR = new Creator<WeakPassWordBean>() {
        @Override
        public WeakPassWordBean createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the four reads map to did, name, pwd and
            // statu in the order they were written.
            return new WeakPassWordBean(in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public WeakPassWordBean[] newArray(int size) {
            return new WeakPassWordBean[size];
        }
    };
}
