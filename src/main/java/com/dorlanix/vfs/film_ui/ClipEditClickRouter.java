/*
 * Routes each click in the clip editor to one action by comparing the clicked view with the
 * buttons held by the AClipEdit instance. Each match runs its action and returns, so a view
 * matching none of the buttons does nothing. The actions open volume or zoom dialogs, launch a
 * media picker, save and close, move between clips, start playback, or start voice input.
 */
package com.dorlanix.vfs.film_ui;

import android.view.View;

import com.dorlanix.vfs.utils.ActionResources;
import com.dorlanix.vfs.utils.FileUtils;

final class ClipEditClickRouter implements View.OnClickListener
{
	private AClipEdit edit;

	ClipEditClickRouter(AClipEdit aClipEdit)
	{
		this.edit = aClipEdit;
	}

	public final void onClick(View view)
	{
		if (view == edit.volumeButton)
		{
			FilmMenuHelper.showVolumeDialog(edit.activity, edit.volumeHost, edit.clipIndex);
			return;
		}
		if (view == edit.zoomButton)
		{
			FilmMenuHelper.showZoomDialog(edit.activity, edit.zoomHolder, edit.clipIndex, edit.isImageClip());
			return;
		}
		if (view == edit.browseButton)
		{
			edit.openFolderPicker();
			return;
		}
		if (view == edit.videoButton)
		{
			// Each media button passes its own request code to the picker: 101 for video, 102 for
			// audio and 103 for image.
			FileUtils.launchMediaPicker(edit.activity, 101);
			return;
		}
		if (view == edit.audioButton)
		{
			FileUtils.launchMediaPicker(edit.activity, 102);
			return;
		}
		if (view == edit.imageButton)
		{
			FileUtils.launchMediaPicker(edit.activity, 103);
			return;
		}
		// The clip is saved before the screen finishes, so the edits are stored before it closes.
		if (view == edit.okButton)
		{
			edit.saveClip();
			edit.finish();
			return;
		}
		if (view == edit.prevButton)
		{
			edit.goPrevious();
			return;
		}
		if (view == edit.nextButton)
		{
			edit.goNext();
			return;
		}
		if (view == edit.playButton)
		{
			edit.saveClip();
			// The player title is the film file name plus a 1-based clip number, so clipIndex 0
			// shows as "Clip 1".
			String s = FileUtils.getFileNameOrPath(edit.filmTitle) + " - Clip " + (edit.clipIndex + 1);
			ActionResources.getProvider().launchPlayer(edit.activity, edit.clipIndex, 1, s, false);
			return;
		}
		if (view == edit.nameVoiceButton)
		{
			// voiceTarget records which field the voice result is for: 1 for the name, 2 for the
			// description.
			edit.voiceTarget = 1;
			VoiceSearchHelper.startVoiceInput(edit.activity);
			return;
		}
		if (view == edit.descVoiceButton)
		{
			edit.voiceTarget = 2;
			VoiceSearchHelper.startVoiceInput(edit.activity);
		}
	}
}
