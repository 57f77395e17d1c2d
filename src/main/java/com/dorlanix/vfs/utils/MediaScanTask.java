package com.dorlanix.vfs.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;

import java.util.ArrayList;

/**
 * Feeds paths to the system media scanner and stores each returned content uri in
 * FilmManager.scannedUris under its path. Posts onDoneRunnable when done.
 */
public final class MediaScanTask
  implements MediaScannerConnection.MediaScannerConnectionClient
{
  private Handler handler;
  private MediaScannerConnection scanner;
  private int mode;
  private int doneCount;
  private int invalidCount;
  private String singlePath;
  private ArrayList paths;
  private Runnable onDoneRunnable;
  private Runnable notifyRunnable;
  ScanListener stopListener;
  int completedCount;
  int pendingCount;

  /**
   * Mode 0: the clip count is taken here, so clips added later are not scanned. Scanning starts
   * only once the connection reports connected.
   */
  public MediaScanTask(Context paramContext, Handler paramHandler, Runnable paramRunnable, ScanListener paramScanListener)
  {
    this.notifyRunnable = new PathNotifier(this);
    this.handler = paramHandler;
    this.onDoneRunnable = paramRunnable;
    this.stopListener = paramScanListener;
    this.singlePath = "";
    this.paths = null;
    this.mode = 0;
    this.scanner = new MediaScannerConnection(paramContext, this);
    this.scanner.connect();
    this.pendingCount = FilmManager.instance.getClipCount();
    this.doneCount = 0;
    this.invalidCount = 0;
    this.completedCount = 0;
  }

  public MediaScanTask(Context paramContext, Handler paramHandler, Runnable paramRunnable, String paramString)
  {
    this.notifyRunnable = new PathNotifier(this);
    this.handler = paramHandler;
    this.onDoneRunnable = paramRunnable;
    this.stopListener = null;
    this.singlePath = paramString;
    this.paths = null;
    this.mode = 1;
    this.scanner = new MediaScannerConnection(paramContext, this);
    this.scanner.connect();
    this.pendingCount = 1;
    this.doneCount = 0;
    this.invalidCount = 0;
    this.completedCount = 0;
  }

  /**
   * Removing before posting keeps at most one onDoneRunnable queued.
   */
  private void finish()
  {
    this.scanner.disconnect();
    this.handler.removeCallbacks(this.onDoneRunnable);
    this.handler.postDelayed(this.onDoneRunnable, 0L);
  }

  /**
   * A path already in scannedUris counts as done without a scan. Existing non-visual files count
   * as done without a scan too. Missing files count as invalid.
   */
  private void scanPath(String paramString)
  {
    if (FilmManager.scannedUris.containsKey(paramString))
      this.doneCount += 1;
    else if (FileUtils.exists(paramString))
    {
      if (FileUtils.isVisualMedia(paramString))
        this.scanner.scanFile(paramString, null);
      else
        this.doneCount += 1;
    }
    else
    {
      this.invalidCount += 1;
    }
  }

  private boolean isCancelled()
  {
    // Without a listener the task is never cancelled.
    return this.stopListener == null ? false : this.stopListener.isCancelled();
  }

  /**
   * The loops stop as soon as cancellation is seen.
   */
  @Override
  public final void onMediaScannerConnected()
  {
    if (this.mode == 0)
    {
      for (int i = 0; (i < this.pendingCount) && (!isCancelled()); i++)
      {
        scanPath(FilmManager.instance.resolveClipPath(i));
      }
    }
    else if (this.mode == 1)
    {
      scanPath(this.singlePath);
    }
    else if (this.mode == 2)
    {
      for (int j = 0; (j < this.pendingCount) && (!isCancelled()); j++)
      {
        scanPath((String)this.paths.get(j));
      }
    }
    if (this.doneCount == this.pendingCount)
    {
      finish();
    }
    else
    {
      // pendingCount becomes the number of scans still expected. Example: 10 clips, 3 done, 2
      // invalid leaves 5. Finishes now only when no scan is still expected.
      this.pendingCount -= this.doneCount;
      this.pendingCount -= this.invalidCount;
      if (this.pendingCount == 0)
        finish();
    }
  }

  @Override
  public final void onScanCompleted(String paramString, Uri paramUri)
  {
    this.completedCount += 1;
    // the scanner reports a null uri when a file could not be scanned
    if (paramUri != null)
    {
      String str = paramUri.toString();
      if (!FileUtils.isEmpty(str))
        FilmManager.scannedUris.put(paramString, str);
    }
    // Removing then reposting collapses bursts of results into one notification.
    this.handler.removeCallbacks(this.notifyRunnable);
    this.handler.postDelayed(this.notifyRunnable, 0L);
    // Finishes once the completed results reach the reduced pendingCount.
    if (this.completedCount == this.pendingCount)
      finish();
  }
}
