/*
 * Plain mutable holder of one ad entry's title and url; both stay null until their setters run.
 */
package photoad;

/**
 * One entry of the "ad_promote" list in photo_ad_pref/photo_ad_content_json: the promoted app's
 * title and the link that a tap on the ad opens.
 */
public class PhotoAdContent {

    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
