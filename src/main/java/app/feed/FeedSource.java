package app.feed;

/**
 * Gson model for an item's source. Nothing reads its keys, so it holds none.
 */
public class FeedSource {

}
