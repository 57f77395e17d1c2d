/*
 * Runnable that, when run, calls setExporting(false) on the export screen it was built with.
 */
package com.dorlanix.vfs.film_ui;

final class ExportResetRunnable implements Runnable
{
	private AFilmExport owner;

	ExportResetRunnable( AFilmExport owner )
	{
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.setExporting( false );
	}
}
