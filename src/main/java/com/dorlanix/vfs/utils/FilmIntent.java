/*
 * Turns an external request to open or play a film into checked state: the action, the film path,
 * a loaded FilmManager and, for play requests, a clip range and an exit flag. parseUri reads
 * everything from URI query parameters, and parseIntent feeds it an intent's data URI.
 * handleIntent instead reads the intent action, uses its data as the path and takes its extras.
 * Each entry point calls reset first, then sets success and the status text; errors after a film
 * action is recognised also set failed, as does an unknown action in parseUri. buildReplyIntent
 * and buildResultIntent shape the reply sent back to the caller.
 */
package com.dorlanix.vfs.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public final class FilmIntent {
	/**
	 * Shared object created on the first getInstance call; the public constructor can still create
	 * separate objects.
	 */
	private static FilmIntent instance = null;

	/**
	 * success is true only after the last parse finished without error, and failed is set through
	 * markFailed when a request was read but cannot be served.
	 */
	public boolean success, failed;
	private boolean rejected;

	private TextHolder status;
	public Uri uri;
	private String action;
	public String filmPath;
	public FilmManager filmReader;
	public boolean openFilmAction, playFilmAction;
	/**
	 * Zero-based clip indexes; endClip -1 means no end clip was given.
	 */
	public int startClip, endClip;
	private int lastClipLimit;
	public boolean exitOnFilmOver;

	public FilmIntent() {
		reset();
	}

	/**
	 * Reply that carries filmUri as data and the fixed result "OK" under the result extra key.
	 */
	public static Intent buildResultIntent(Uri filmUri) {
		Intent replyIntent = new Intent();
		replyIntent.setData(filmUri);
		replyIntent.putExtra("com.dorlanix.vfm.intent.extra.vfm_result", "OK");
		return replyIntent;
	}

	public static FilmIntent getInstance() {
		if (instance == null) {
			instance = new FilmIntent();
		}
		return instance;
	}

	private void setSuccess() {
		success = true;
		status.text = "";
	}

	private void setError(String msg) {
		success = false;
		status.text = msg;
	}

	private void markFailed() {
		failed = true;
		rejected = true;
	}

	/**
	 * A null intent, or one without data, only sets the status text; otherwise parsing continues
	 * in parseUri, which resets again.
	 */
	public final void parseIntent(Activity context, Intent intent) {
		reset();
		if (intent == null)
			setError("Null pointer intent");
		else {
			Uri uri = intent.getData();
			if (uri == null)
				setError("Null pointer Intent Uri");
			else
				parseUri(context, uri);
		}
	}

	public final void parseUri(Activity context, Uri uri) {
		reset();
		if (uri == null)
			setError("Uri is missing");
		else {
			this.uri = uri;
			action = uri.getQueryParameter("action");
			if (action == null)
				setError("Action is missing");
			else {
				// The debug action hands the whole URI to DeviceStatus and succeeds without
				// loading a film.
				if (action.equalsIgnoreCase("debug")) {
					DeviceStatus.getInstance().applyStatusUri(uri);
					setSuccess();
				} else {
					// Short names match in any case, full names only exactly.
					openFilmAction = action.equalsIgnoreCase("OPEN_FILM") || action.equals("com.dorlanix.vfm.action.OPEN_FILM");
					playFilmAction = action.equalsIgnoreCase("PLAY_FILM") || action.equals("com.dorlanix.vfm.action.PLAY_FILM");
					if (!openFilmAction && !playFilmAction) {
						setError("Unknown arg 'Action'");
						markFailed();
					} else {
						// Two key variants are tried for each parameter, the false variant first.
						String tmp = this.uri.getQueryParameter(IntentExtras.getFilmPathKey(false));
						if (tmp == null)
							tmp = this.uri.getQueryParameter(IntentExtras.getFilmPathKey(true));
						if (tmp != null) {
							// One quote is removed from each end independently, so '/x/a.vfilm'
							// becomes /x/a.vfilm, and a value quoted only at the start loses just
							// that quote.
							if (tmp.startsWith("\"") || tmp.startsWith("'"))
								tmp = tmp.substring(1);
							if (tmp.endsWith("\"") || tmp.endsWith("'"))
								tmp = tmp.substring(0, tmp.length() - 1);
						}
						filmPath = tmp;
						if (filmPath == null) {
							setError("Film path is null");
							markFailed();
						} else if (!FileUtils.exists(filmPath)) {
							setError("Film path doesn't exist");
							markFailed();
						} else {
							// loadFilm writes its own message into status, and on failure setError
							// then replaces it.
							filmReader = new FilmManager(context);
							if (!filmReader.loadFilm(filmPath, status)) {
								filmReader = null;
								setError("Film is invalid");
								markFailed();
							} else {
								int clipCount = filmReader.getClipCount();
								if (clipCount == 0) {
									filmReader = null;
									setError("Film is empty");
									markFailed();
								} else {
									if (playFilmAction) {
										tmp = this.uri.getQueryParameter(IntentExtras.getStartClipIndexKey(false));
										// URI clip numbers are one-based. With 5 clips, start 3
										// becomes index 2, both 0 and 1 give 0, and 9 or a
										// negative value falls back to 0; a missing value uses 0.
										startClip = ViewUtils.parseIntOr(tmp != null ? tmp : this.uri.getQueryParameter(IntentExtras.getStartClipIndexKey(true)), 0);
										if (startClip > 0)
											startClip--;
										if (startClip < 0 || startClip >= clipCount)
											startClip = 0;
										tmp = this.uri.getQueryParameter(IntentExtras.getFinalClipIndexKey(false));
										// The end clip is converted the same way but defaults to
										// -1, and any converted value outside the clip range
										// becomes -1; with 5 clips, 5 gives 4 and 6 gives -1.
										endClip = ViewUtils.parseIntOr(tmp != null ? tmp : this.uri.getQueryParameter(IntentExtras.getFinalClipIndexKey(true)), -1);
										if (endClip > 0)
											endClip--;
										if (endClip != -1 && (endClip < 0 || endClip >= clipCount))
											endClip = -1;
										tmp = this.uri.getQueryParameter(IntentExtras.getExitOnFilmOverKey(false));
										if (tmp == null)
											tmp = this.uri.getQueryParameter(IntentExtras.getExitOnFilmOverKey(true));
										// Only the text "true", in any case, turns exitOnFilmOver on.
										exitOnFilmOver = tmp != null ? tmp.equalsIgnoreCase("true") : false;
										if (exitOnFilmOver)
											lastClipLimit = -1;
									}
									setSuccess();
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * A fresh TextHolder is created each time, so a holder passed to loadFilm by an earlier parse
	 * is no longer read by getMessage.
	 */
	public final void reset() {
		uri = null;
		filmPath = action = "";
		playFilmAction = openFilmAction = exitOnFilmOver = false;
		startClip = lastClipLimit = 0;
		endClip = -1;
		lastClipLimit = -1;
		filmReader = null;
		success = false;
		status = new TextHolder();
		status.text = "Not initialized";
		failed = rejected = false;
	}

	/**
	 * The action comes from the intent action and must match a full name exactly. Fields are reset
	 * first, and a bad or missing action only changes the status text.
	 */
	public final boolean handleIntent(Activity context, Intent intent) {
		boolean result = false;
		reset();
		if (intent == null)
			status.text = "Null pointer intent";
		else {
			action = intent.getAction();
			if (action == null)
				status.text = "Action is missing";
			else {
				openFilmAction = action.equals("com.dorlanix.vfm.action.OPEN_FILM");
				playFilmAction = action.equals("com.dorlanix.vfm.action.PLAY_FILM");
				if (!openFilmAction && !playFilmAction)
					status.text = "Invalid action";
				else {
					uri = intent.getData();
					filmPath = intent.getDataString();
					if (filmPath == null) {
						setError("Film path is null");
						markFailed();
					} else {
						if (filmPath.startsWith("file://"))
							filmPath = Uri.decode(filmPath.substring(7));
						if (!FileUtils.exists(filmPath)) {
							setError("Film path doesn't exist");
							markFailed();
						} else {
							filmReader = new FilmManager(context);
							if (!filmReader.loadFilm(filmPath, status)) {
								filmReader = null;
								setError("Film is invalid");
								markFailed();
							} else {
								int clipCount = filmReader.getClipCount();
								if (clipCount == 0) {
									filmReader = null;
									setError("Film is empty");
									markFailed();
								} else {
									// Success is set before the extras are read, so bad clip
									// extras are clamped rather than reported.
									setSuccess();
									Bundle bundle = intent.getExtras();
									// Without extras, the range stays at its reset values of start
									// 0 and end -1.
									if (bundle != null && playFilmAction) {
										String startClipKey = IntentExtras.getStartClipIndexKey(true);
										// Extras are one-based like the URI form; a missing start
										// key defaults to 1, which becomes index 0.
										startClip = bundle.containsKey(startClipKey) ? bundle.getInt(startClipKey) : 1;
										if (startClip > 0)
											startClip--;
										String endClipKey = IntentExtras.getFinalClipIndexKey(true);
										endClip = bundle.containsKey(endClipKey) ? bundle.getInt(endClipKey) : -1;
										if (endClip > 0)
											endClip--;
										if (startClip < 0 || startClip >= clipCount)
											startClip = 0;
										if (endClip != -1 && (endClip < 0 || endClip >= clipCount))
											endClip = -1;
										String exitOnFilmOverKey = IntentExtras.getExitOnFilmOverKey(true);
										exitOnFilmOver = bundle.containsKey(exitOnFilmOverKey) ? bundle.getBoolean(exitOnFilmOverKey) : false;
										if (exitOnFilmOver)
											lastClipLimit = -1;
									}
									result = true;
								}
							}
						}
					}
				}
			}
		}
		return result;
	}

	public final String getMessage() {
		return status.text;
	}

	public final boolean isSuccess() {
		return success;
	}

	/**
	 * Echoes the request action and URI, with the current status text as the result; that text is
	 * empty after success.
	 */
	public final Intent buildReplyIntent() {
		Intent intent = new Intent(action).setData(uri);
		intent.putExtra("com.dorlanix.vfm.intent.extra.vfm_result", status.text);
		return intent;
	}
}
