package com.dorlanix.vfs.film_ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.widget.EditText;
import android.widget.Toast;

import com.dorlanix.vfs.vfm22.R;

import java.util.ArrayList;

/**
 * Utility class for voice input interaction.
 * Handles starting the speech recognition intent
 * and processing the results (including
 * disambiguation via a list dialog).
 */
public final class VoiceSearchHelper {
	
	/**
	 * Starts the system speech recognition UI.
	 */
	public static void startVoiceInput(Activity activity) {
		Intent voiceIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		// Asks the recognizer to keep listening for at least 5000 ms, five seconds, before ending
		// input.
		voiceIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, 5000L);
		voiceIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, activity.getString(R.string.msg_voice_speak_now));
		
		// Request code 71 tags this launch so its result can be told apart from other requests.
		FilmMenuHelper.startChooserOrActivity(activity, voiceIntent, 71);
	}
	
	/**
	 * Processes the result from speech recognition.
	 * If multiple matches found, shows a list dialog for user selection.
	 * If one match found, sets it directly in the text field.
	 *
	 * @param activity the hosting activity
	 * @param data the result Intent
	 * @param textField the EditText to populate with recognized text
	 */
	public static void handleVoiceResult(Activity activity, Intent data, EditText textField) {
		ArrayList<String> matches = null;
		// A null result Intent is handled the same way as an empty match list.
		if (data != null)
			matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
		
		// Null and empty match lists both show the not-recognized toast and leave the text field
		// unchanged.
		if (matches == null || matches.size() == 0) {
			Toast.makeText(activity, activity.getString(R.string.msg_voice_not_recognized), Toast.LENGTH_SHORT).show();
		} else if (matches.size() > 1) {
			//disambiguation dialog
			AlertDialog.Builder alert = new AlertDialog.Builder(activity);
			alert.setTitle(activity.getString(R.string.msg_search_didumean));
			alert.setIcon(R.drawable.ic_btn_speak_now);
			// The first match is preselected, and the listener receives both the text field and
			// the full match list.
			alert.setSingleChoiceItems(matches.toArray(new String[0]), 0, 
					new ListChoiceDialogListener(textField, matches));
			alert.setNegativeButton(R.string.button_cancel, new CancelDialogListener());
			alert.setCancelable(true);
			alert.create().show();
		} else {
			//one match; copy it over
			textField.setText(matches.get(0));
		}
	}
}
