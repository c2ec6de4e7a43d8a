/*
 * Holds one media file's name, path, artist, album and genre as text fields. The no-argument
 * constructor starts them all empty, while the other takes the given values as they are. Each
 * field has a plain getter and setter, and nothing checks or links them.
 */
package se.galriria.popcorn.remote.b;

public class MediaEntry {

	private CharSequence name;
	private CharSequence path;
	private CharSequence artist;
	private CharSequence album;
	private CharSequence genre;

	/**
	 * Empty strings rather than null let callers read any field of a fresh entry without a null
	 * check.
	 */
	public MediaEntry() {
		this.name = "";
		this.path = "";
		this.artist = "";
		this.album = "";
		this.genre = "";
	}

	public MediaEntry(CharSequence name, CharSequence path, CharSequence artist, CharSequence album, CharSequence genre) {
		this.name = name;
		this.path = path;
		this.artist = artist;
		this.album = album;
		this.genre = genre;
	}

	public CharSequence getName() {
		return name;
	}

	public void setName(CharSequence name) {
		this.name = name;
	}

	public CharSequence getPath() {
		return path;
	}

	public void setPath(CharSequence path) {
		this.path = path;
	}

	public CharSequence getArtist() {
		return artist;
	}

	public void setArtist(CharSequence artist) {
		this.artist = artist;
	}

	public CharSequence getAlbum() {
		return album;
	}

	public void setAlbum(CharSequence album) {
		this.album = album;
	}

	public CharSequence getGenre() {
		return genre;
	}

	public void setGenre(CharSequence genre) {
		this.genre = genre;
	}
}
