/*
 * Holds one feed entry as a Gson-mapped data object. Each field is bound by @SerializedName to the
 * JSON key of the same name and marked @Expose, and the public fields and their getters and
 * setters read and write the same state. RssParser fills only the title and link, so the source,
 * guid, publication date and description stay null.
 */
package app.feed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeedItem {

    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("link")
    @Expose
    public String link;
    @SerializedName("pubDate")
    @Expose
    public String pubDate;
    @SerializedName("source")
    @Expose
    public FeedSource source;
    /**
     * Nested object holding the entry's identifier text and its permalink flag.
     */
    @SerializedName("guid")
    @Expose
    public Guid guid;
    @SerializedName("description")
    @Expose
    public String description;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getPubDate() {
        return pubDate;
    }

    public FeedSource getSource() {
        return source;
    }

    public Guid getGuid() {
        return guid;
    }

    public String getDescription() {
        return description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public void setSource(FeedSource source) {
        this.source = source;
    }

    public void setGuid(Guid guid) {
        this.guid = guid;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
