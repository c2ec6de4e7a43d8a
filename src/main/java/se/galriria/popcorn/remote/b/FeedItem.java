/*
 * Holds one entry of a parsed feed as four text fields, each empty by default, that a parser fills
 * one by one through the setters; isDirectory then picks out folder entries by their category
 * text.
 */
package se.galriria.popcorn.remote.b;

public class FeedItem {

	private CharSequence title;
	private CharSequence link;
	private CharSequence description;
	private CharSequence category;

	public FeedItem() {
		this.title = "";
		this.link = "";
		this.description = "";
		this.category = "";
	}

	public FeedItem(CharSequence title, CharSequence link, CharSequence description, CharSequence category) {
		this.title = title;
		this.link = link;
		this.description = description;
		this.category = category;
	}

	public CharSequence getDescription() {
		return description;
	}

	public void setDescription(CharSequence description) {
		this.description = description;
	}

	public CharSequence getLink() {
		return link;
	}

	public void setLink(CharSequence link) {
		this.link = link;
	}

	public CharSequence getTitle() {
		return title;
	}

	public void setTitle(CharSequence title) {
		this.title = title;
	}

	public CharSequence getCategory() {
		return category;
	}

	public void setCategory(CharSequence category) {
		this.category = category;
	}

	/**
	 * True only when the category is exactly "directory", case included; FeedHandler sets it from
	 * the trimmed text of the category element.
	 */
	public boolean isDirectory() {
		return category.equals("directory");
	}


}
