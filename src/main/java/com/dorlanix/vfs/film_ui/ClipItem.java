/*
 * Holds a clip's URI, title, end-clip index, exit-on-film-over flag and film manager; the copy
 * constructor copies references, so uri and entry are shared.
 */
package com.dorlanix.vfs.film_ui;

import android.net.Uri;

import com.dorlanix.vfs.utils.FilmManager;

public final class ClipItem {
	Uri uri = null;
	boolean exitOnFilmOver = false;
	int endClip = -1;
	String title = "";
	FilmManager entry = null;
	//empty item
	ClipItem(){
	}
	ClipItem(ClipItem other){
		uri = other.uri;
		exitOnFilmOver = other.exitOnFilmOver;
		endClip = other.endClip;
		title = other.title;
		entry = other.entry;
	}
}
