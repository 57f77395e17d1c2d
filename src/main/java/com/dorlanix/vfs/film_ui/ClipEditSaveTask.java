package com.dorlanix.vfs.film_ui;

final class ClipEditSaveTask implements Runnable
{
	private AClipEdit edit;

	ClipEditSaveTask(AClipEdit aClipEdit)
	{
		this.edit = aClipEdit;
	}

	public final void run()
	{
		// The previous thumbnail is released before the preview for the current filePath is
		// loaded.
		FilmMenuHelper.releaseThumbnails();
		FilmMenuHelper.loadThumbnail(edit.activity, edit.previewImage, AClipEdit.filePath);
	}
}
