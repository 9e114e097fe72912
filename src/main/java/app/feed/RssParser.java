/*
 * Pulls the title and link of each item out of an RSS-style XML stream with a namespace-aware
 * XmlPullParser and returns them as FeedItem objects. parse walks the events once. A start tag
 * named title or link raises a flag, the next text event copies its text into the shared text or
 * link field and lowers the flag, and any end tag lowers both flags. When an item closes, a new
 * FeedItem built from the last captured pair is appended to the employees list.
 */
package app.feed;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class RssParser {
    /**
     * The list that parse appends to and returns; getEmployees exposes the same object.
     */
    public List<FeedItem> employees = new ArrayList<>();
    public String text, link;
    public boolean titleFlag, linkFlag;
    public FeedItem employee;

    public RssParser() {
    }

    public List<FeedItem> getEmployees() {
        return employees;
    }


    public List<FeedItem> parse(InputStream is) {
        XmlPullParserFactory factory = null;
        try {
            factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();

            // A null encoding lets the parser work out the encoding from the stream itself.
            parser.setInput(is, null);

            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Null for TEXT events; it is only dereferenced for start and end tags.
                String tagname = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (tagname.equalsIgnoreCase("title")) {
                            titleFlag = true;
                        }
                        if (tagname.equalsIgnoreCase("link")) {
                            linkFlag = true;
                        }


                        break;
                    case XmlPullParser.TEXT:
                        // Title texts equal to the feed's search URL are skipped
                        if (titleFlag && !parser.getText().equalsIgnoreCase("https://news.google.com/search?&hl=ml&gl=IN&ceid=IN:ml&q=kerala")) {
                            titleFlag = false;
                            text = parser.getText();
                        }

                        if (linkFlag) {
                            linkFlag = false;
                            link = parser.getText();
                        }

                        break;

                    case XmlPullParser.END_TAG:

                        // Clearing both flags here keeps text after a closing tag, such as
                        // whitespace between elements, from being taken as a title or link.
                        titleFlag = false;
                        linkFlag = false;

                        break;

                    default:
                        break;
                }

                // An item is added at each item end tag, from the title and link captured inside
                // it, so the channel's own title and link add nothing.
                if (eventType == XmlPullParser.END_TAG && tagname.equalsIgnoreCase("item")) {
                    employee = new FeedItem();
                    employee.setTitle(text);
                    employee.setLink(link);
                    employees.add(employee);
                }


                eventType = parser.next();
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        // On a malformed document or a read failure, the loop stops and the items gathered up to
        // that point are returned.
        return employees;
    }
}
