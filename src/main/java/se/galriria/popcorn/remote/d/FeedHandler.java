/*
 * SAX handler that turns a feed's channel into FeedItem objects. characters collects element text,
 * startElement opens a new item inside a channel, and endElement copies the text into the current
 * item's field or into the parent and current directory values. Each finished item goes to the
 * adapter on the UI thread. The text buffer is shared across elements and cleared after each
 * closing tag inside the channel.
 */
package se.galriria.popcorn.remote.d;

import android.util.Log;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import se.galriria.popcorn.remote.b.FeedItem;
import se.galriria.popcorn.remote.fragments.NavigationFragment;

public class FeedHandler extends DefaultHandler {

	private final static String TAG = "PlonkHandler";
	private final NavigationFragment.EntryAdapter entries;

	private boolean inItem;
	private boolean inChannel;
	private FeedItem currentItem;
	private StringBuilder text;
	private String parentDir = null;
	private String currentDir = null;
	
	public FeedHandler(NavigationFragment.EntryAdapter entries) {
		this.entries = entries;
		inItem = false;
		inChannel = false;
		text = new StringBuilder();
	}

	/**
	 * Trims surrounding whitespace, since the buffer also collects the indentation between tags.
	 */
	public String getText() {
		return text.toString().trim();
	}
	
	public String getParentDir() {
		return parentDir;
	}
	
	public String getCurrentDir() {
		return currentDir;
	}

	@Override
	public void characters(char ch[], int start, int length) {
		text.append(ch, start, length);
	}
	
	@Override
	public void endElement(String uri, String name, String qName) {
		Log.v(TAG, "XML: <" + name + ">" + text.toString() + "</" + name + ">");
		
		if ("link".equalsIgnoreCase(name)) {
			Log.d(TAG, "XML: <" + name + ">" + text.toString() + "</" + name + ">");
		}

		if (inChannel) {

			// Clearing inItem first sends the closing item tag into the directory branch below,
			// where it matches nothing.
			if (name.equalsIgnoreCase("item")) {
				inItem = false;
				entries.addItemOnUiThread(currentItem);
			}

			if (inItem) {
				if (name.equalsIgnoreCase("title")) {
					currentItem.setTitle(getText());
				} else if (name.equalsIgnoreCase("link")) {
					currentItem.setLink(getText());
				} else if (name.equalsIgnoreCase("description")) {
					currentItem.setDescription(getText());
				} else if (name.equalsIgnoreCase("category")) {
					currentItem.setCategory(getText());
				}
			} else {
				// Outside an item only parent_dir and curr_dir are read; other channel elements
				// such as the channel title are ignored.
				if (name.equalsIgnoreCase("parent_dir")) {
					parentDir = getText();
				} else if (name.equalsIgnoreCase("curr_dir")) {
					currentDir = getText();
				}
			}

			// Clear buffer
			text.setLength(0);
		}
	}

	@Override
	public void startElement(String uri, String name, String qName, Attributes atts) {

		// Matches local names in any case, so CHANNEL and Item count as well.
		if (name.equalsIgnoreCase("channel")) {
			inChannel = true;
		}

		if (name.equalsIgnoreCase("item") && inChannel) {
			inItem = true;
			currentItem = new FeedItem();
		}

	}
}
