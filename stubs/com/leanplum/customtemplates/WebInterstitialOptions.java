// Stand-in for Leanplum's com.leanplum.customtemplates.WebInterstitialOptions (not served; the
// core's messagetemplates one is not Parcelable and has no title): the title and URL of a web
// interstitial, passed to its activity in an Intent.
package com.leanplum.customtemplates;

import android.os.Parcel;
import android.os.Parcelable;

public class WebInterstitialOptions implements Parcelable {

    private final String title;
    private final String url;

    public WebInterstitialOptions(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
    }

    public static final Creator<WebInterstitialOptions> CREATOR = new Creator<WebInterstitialOptions>() {
        @Override
        public WebInterstitialOptions createFromParcel(Parcel in) {
            return new WebInterstitialOptions(in.readString(), in.readString());
        }

        @Override
        public WebInterstitialOptions[] newArray(int size) {
            return new WebInterstitialOptions[size];
        }
    };
}
