/*
 * Resolves a media path. The path is used as given if it exists, or else AppSettings.findMediaFile
 * supplies another path, with an empty resolved path when that returns null. The media type comes
 * from the original path. Size is read only when the resolved path is a regular file. isPlayable
 * needs a found file, a known type and a size above 0.
 */
package com.dorlanix.vfs.utils;

import java.io.File;

public final class MediaSource
{
  public long fileSize;
  public MediaType mediaType;
  public boolean available;
  private String path;
  private String resolvedPath;

  public MediaSource()
  {
    this.path = "";
    this.resolvedPath = "";
    this.available = false;
    this.fileSize = 0L;
    this.mediaType = MediaType._media_type_undefined;
  }

  public MediaSource(String paramString)
  {
    this.path = paramString;
    this.mediaType = FileUtils.getMediaType(this.path);
    this.fileSize = 0L;
    this.available = false;
    if (FileUtils.exists(this.path))
    {
      this.available = true;
      this.resolvedPath = this.path;
    }
    else
    {
      this.resolvedPath = AppSettings.getInstance().findMediaFile(this.path);
      if (this.resolvedPath != null)
        this.available = true;
      else
        this.resolvedPath = "";
    }
    if (this.available)
    {
      File localFile = new File(this.resolvedPath);
      if (localFile.isFile())
        this.fileSize = localFile.length();
    }
  }

  public final boolean isPlayable()
  {
    return (this.available) && (this.mediaType != MediaType._media_type_undefined) && (this.fileSize > 0L);
  }
}
