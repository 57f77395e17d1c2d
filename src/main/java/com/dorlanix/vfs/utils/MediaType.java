/*
 * Enumerates the media kinds, with an undefined kind first.
 */
package com.dorlanix.vfs.utils;

public enum MediaType { _media_type_undefined, _media_type_video, _media_type_audio, _media_type_image, _media_type_slide }
