package iscon.dev.wifiroutersetting.splash_data.gcm;

/**
 * One entry of a push's "apps" array: the texts, image addresses and store link of a notification.
 */
public class GCMModel {
    private String message;
    private String banner;
    private String icon;
    private String playlink;
    private String appname;
    private int priority;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPlaylink() {
        return playlink;
    }

    public void setPlaylink(String playlink) {
        this.playlink = playlink;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public String toString() {
        return "GCMModel{appname=" + appname + ", message=" + message + ", icon=" + icon + ", banner=" + banner
                + ", playlink=" + playlink + ", priority=" + priority + "}";
    }
}
