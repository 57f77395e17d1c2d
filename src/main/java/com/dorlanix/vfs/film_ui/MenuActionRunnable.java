/*
 * Defers a menu action: when run, it passes the stored position to the editor's handleMenuAction.
 */
package com.dorlanix.vfs.film_ui;

final class MenuActionRunnable implements Runnable
{
	private AFilmEditor editor = null;
	private int position = -1;
	
	MenuActionRunnable( AFilmEditor editor, int position )
	{
		this.editor = editor;
		this.position = position;
	}

	@Override
	public final void run() {
		editor.handleMenuAction(this.position);
	}
}
