/*
 * Static helpers for the UI. They parse integers with a fallback and clamp percent to 0..100 and
 * zoom to 50..200, keeping -1 as unset. They also set up EditText input, read and set music-stream
 * volume as a percent, spin an image, style a text view as read-only, show an info dialog and
 * toggle the soft keyboard.
 */
package com.dorlanix.vfs.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlanix.vfs.vfm22.R;

public final class ViewUtils
{
  public static int clampPercent(int paramInt)
  {
    // -1 passes through as unset; e.g. 150 gives 100 and -5 gives 0.
    if (paramInt != -1)
    {
      if (paramInt < 0)
        paramInt = 0;
      if (paramInt > 100)
        paramInt = 100;
    }
    return paramInt;
  }

  public static int clampZoom(int paramInt)
  {
    // -1 passes through as unset; e.g. 30 gives 50 and 250 gives 200.
    if (paramInt != -1)
    {
      if (paramInt < 50)
        paramInt = 50;
      if (paramInt > 200)
        paramInt = 200;
    }
    return paramInt;
  }

  /**
   * Music stream volume as a rounded percent, e.g. 7 of 15 gives 46.67, which rounds to 47.
   * Returns 0 without an AudioManager.
   */
  public static int getVolumePercent(Context paramContext)
  {
    int i = 0;
    AudioManager localAudioManager = (AudioManager)paramContext.getSystemService(Context.AUDIO_SERVICE);
    if (localAudioManager != null)
    {
      int j = localAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
      // The multiplication happens in float, so the percent is not truncated before Math.round.
      float f = localAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100.0F / j;
      i = Math.round(f);
    }
    return i;
  }

  public static int parseIntOr(String paramString, int paramInt)
  {
    // The fallback is returned for null, text that FileUtils.isEmpty treats as empty, or any
    // non-decimal text; e.g. "12a" gives the fallback.
    if ((paramString != null) && (!FileUtils.isEmpty(paramString)))
    {
      try
      {
        paramInt = Integer.parseInt(paramString, 10);
      }
      catch (NumberFormatException localNumberFormatException)
      {
      }
    }
    return paramInt;
  }

  public static int parseOptionalPercent(String paramString)
  {
    // Text "-1" parses to -1 and stays -1 after clampPercent, the same result as empty input.
    return (paramString != null) && (!FileUtils.isEmpty(paramString)) ? clampPercent(parseIntOr(paramString, 80)) : -1;
  }

  public static int parsePercent(String paramString)
  {
    // Empty input is replaced by "80", so it gives the same 80 as unparsable text.
    String str = FileUtils.isEmpty(paramString) ? Integer.toString(80, 10) : paramString;
    return clampPercent(parseIntOr(str, 80));
  }

  // Maps a zoom of 50..200 percent onto 0..100.
  public static int parseZoomPercent(String paramString)
  {
    String str = FileUtils.isEmpty(paramString) ? Integer.toString(100, 10) : paramString;
    int j = clampZoom(parseIntOr(str, 100));
    // Example: 125 gives 75 * 100 / 150 = 50, and 50 and 200 give 0 and 100. The cast truncates,
    // so 51 gives 0.
    return (int)((j - 50) * 100.0F / 150.0F);
  }

  public static void setDecimalInput(EditText paramEditText, int paramInt)
  {
    // The array has a second slot only when a positive length limit is given.
    InputFilter[] arrayOfInputFilter = new InputFilter[paramInt > 0 ? 2 : 1];
    arrayOfInputFilter[0] = new DigitsOnlyFilter();
    if (paramInt > 0)
    {
      arrayOfInputFilter[1] = new InputFilter.LengthFilter(paramInt);
    }
    paramEditText.setFilters(arrayOfInputFilter);
    paramEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
  }

  public static void setPathInput(EditText paramEditText)
  {
    // Limits input to 640 characters.
    paramEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(640) });
    paramEditText.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
  }

  public static void setUriInput(EditText paramEditText, int paramInt)
  {
    // A limit of 0 or less leaves the current filters in place.
    if (paramInt > 0)
    {
      paramEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(paramInt) });
    }
    paramEditText.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
  }

  public static void setSpinning(ImageView paramImageView, boolean paramBoolean)
  {
    if (paramBoolean)
    {
      // One full turn about the view centre each 1000 ms, repeated until setSpinning(false) clears
      // it.
      RotateAnimation localRotateAnimation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F,
          Animation.RELATIVE_TO_SELF, 0.5F);
      localRotateAnimation.setRepeatCount(Animation.INFINITE);
      localRotateAnimation.setDuration(1000L);
      localRotateAnimation.setInterpolator(new StepInterpolator());
      paramImageView.startAnimation(localRotateAnimation);
    }
    else
    {
      paramImageView.clearAnimation();
    }
  }

  public static void setTextInput(EditText paramEditText, int paramInt)
  {
    InputFilter[] arrayOfInputFilter = new InputFilter[paramInt > 0 ? 2 : 1];
    arrayOfInputFilter[0] = new AlphanumericInputFilter();
    if (paramInt > 0)
    {
      arrayOfInputFilter[1] = new InputFilter.LengthFilter(paramInt);
    }
    paramEditText.setFilters(arrayOfInputFilter);
    paramEditText.setInputType(InputType.TYPE_CLASS_TEXT);
  }

  public static void setVolumePercent(Context paramContext, int paramInt)
  {
    AudioManager localAudioManager = (AudioManager)paramContext.getSystemService(Context.AUDIO_SERVICE);
    if (localAudioManager != null)
    {
      int i = localAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
      int j = localAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
      // Example: max 15 at 50 percent gives 7.5, cast down to 7. The volume is set, with the
      // system volume UI shown, only when the level changes.
      int k = (int)((float)i * paramInt / 100.0F);
      if (k != j)
        localAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, k, AudioManager.FLAG_SHOW_UI);
    }
  }

  public static TextView findStyledTextView(View paramView, int paramInt)
  {
    // Returns null when the id is not found. A found view is made non-focusable and disabled so it
    // only displays text.
    TextView localTextView = (TextView)paramView.findViewById(paramInt);
    if (localTextView != null)
    {
      localTextView.setTextColor(-6184543);
      localTextView.setBackgroundColor(Color.BLACK);
      localTextView.setFocusable(false);
      localTextView.setFocusableInTouchMode(false);
      localTextView.setEnabled(false);
    }
    return localTextView;
  }

  public static void showInfoDialog(Activity paramActivity, String paramString1, String paramString2, String paramString3)
  {
    TextView localTextView1 = new TextView(paramActivity);
    localTextView1.setMovementMethod(LinkMovementMethod.getInstance());
    // LinkMovementMethod makes links in the text clickable.
    localTextView1.setTextSize(TypedValue.COMPLEX_UNIT_PT, 10.0F);
    localTextView1.setGravity(Gravity.LEFT);
    localTextView1.setText(paramString2);
    localTextView1.setFocusable(false);
    // The dialog shows paramString3 as its message and the text view holding paramString2 below
    // it.
    new AlertDialog.Builder(paramActivity).setTitle(paramString1).setMessage(paramString3)
        .setPositiveButton(R.string.button_ok, new CancelDialogListener2()).setView(localTextView1).create().show();
  }

  public static void toggleSoftKeyboard(Context paramContext, View paramView, boolean paramBoolean)
  {
    // Does nothing when the context or the view is null.
    if ((paramContext != null) && (paramView != null))
    {
      InputMethodManager localInputMethodManager = (InputMethodManager)paramContext.getSystemService(Context.INPUT_METHOD_SERVICE);
      if (paramBoolean)
        localInputMethodManager.showSoftInput(paramView, InputMethodManager.SHOW_IMPLICIT);
      else
        localInputMethodManager.hideSoftInputFromWindow(paramView.getWindowToken(), 0);
    }
  }
}
