/*
 * Maps a feed entry's guid object through Gson: its text under the key content and a Boolean
 * permalink flag, so a missing flag stays null rather than false.
 */
package app.feed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Guid {

    @SerializedName("content")
    @Expose
    public String content;
    @SerializedName("isPermaLink")
    @Expose
    public Boolean isPermaLink;

    public String getContent() {
        return content;
    }

    public Boolean getIsPermaLink() {
        return isPermaLink;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIsPermaLink(Boolean isPermaLink) {
        this.isPermaLink = isPermaLink;
    }

}
