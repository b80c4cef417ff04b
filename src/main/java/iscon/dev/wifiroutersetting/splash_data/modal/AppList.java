/*
 * Holds one app entry (a name, a link and an image string) so it can travel between Android
 * components inside a Parcel. The parsers fill it through the setters. The Parcelable methods
 * write the three strings in one fixed order and read them back in that same order.
 */
package iscon.dev.wifiroutersetting.splash_data.modal;

import android.os.Parcel;
import android.os.Parcelable;

public class AppList implements Parcelable {
    private String appName;
    private String appUrl;
    private String appImage;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getAppImage() {
        return appImage;
    }

    public void setAppImage(String appImage) {
        this.appImage = appImage;
    }

    /**
     * Rebuilds an entry by reading name, link and image in the order writeToParcel wrote them.
     * Changing one order without the other would silently swap fields.
     */
    public static final Parcelable.Creator<AppList> CREATOR = new Creator<AppList>() {
        @Override
        public AppList createFromParcel(Parcel source) {
            AppList appList = new AppList();
            appList.appName = source.readString();
            appList.appUrl = source.readString();
            appList.appImage = source.readString();

            return appList;
        }

        @Override
        public AppList[] newArray(int size) {
            return new AppList[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here (name, link, image) is the contract that createFromParcel depends on.
        dest.writeString(this.appName);
        dest.writeString(this.appUrl);
        dest.writeString(this.appImage);
    }
}
