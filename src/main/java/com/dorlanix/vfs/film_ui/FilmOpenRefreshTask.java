/*
 * Once the shared unzipDone flag is set, posts the open screen's unzip-done runnable to run with
 * no delay.
 */
package com.dorlanix.vfs.film_ui;

final class FilmOpenRefreshTask implements Runnable {
	private AFilmOpen filmOpen;
	FilmOpenRefreshTask(AFilmOpen ie) {
		filmOpen = ie;
	}
	@Override
	public final void run() {
		if (AFilmOpen.unzipDone)
			filmOpen.postRunnable(filmOpen.unzipDoneRunnable, 0L);
	}
}
