/*
 * Plain holder for one promoted app: name, link, icon, banner and description strings, filled by
 * PubAdsListJSONParser. Unlike AppList it is not Parcelable, so it cannot be put into an Intent or
 * Bundle as it stands.
 */
package iscon.dev.wifiroutersetting.splash_data.pubads;

public class PubAdsList {
    private String adsAppName;
    private String adsAppUrl;
    private String adsAppImage;
    /**
     * Holds the complete banner address, which the parser has already prefixed with
     * Globals.strBanner.
     */
    private String adsBanner;
    private String adsDescription;

    public String getAdsAppName() {
        return adsAppName;
    }

    public void setAdsAppName(String adsAppName) {
        this.adsAppName = adsAppName;
    }

    public String getAdsAppUrl() {
        return adsAppUrl;
    }

    public void setAdsAppUrl(String adsAppUrl) {
        this.adsAppUrl = adsAppUrl;
    }

    public String getAdsAppImage() {
        return adsAppImage;
    }

    public void setAdsAppImage(String adsAppImage) {
        this.adsAppImage = adsAppImage;
    }

    public String getAdsBanner() {
        return adsBanner;
    }

    public void setAdsBanner(String adsBanner) {
        this.adsBanner = adsBanner;
    }

    public String getAdsDescription() {
        return adsDescription;
    }

    public void setAdsDescription(String adsDescription) {
        this.adsDescription = adsDescription;
    }
}
