/*
 * Creates a FilmOpenTask for the given path, stores it in the static AFilmOpen.unzipTask, and then
 * executes it with an empty argument array.
 */
package com.dorlanix.vfs.film_ui;

/** Simple runnable for starting the film open task */
final class OpenFilmTaskStarter implements Runnable {
	private AFilmOpen filmOpen;
	private String path;
	public OpenFilmTaskStarter(AFilmOpen owner, String path){
		this.filmOpen = owner;
		this.path = path;
	}
	@Override
	public final void run() {
		AFilmOpen.unzipTask = new FilmOpenTask(filmOpen, path, filmOpen.activity);
    	AFilmOpen.unzipTask.execute(new String[0]);		    			
	}
}
