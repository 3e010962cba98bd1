package com.torrevan.joycampus.common.event;

/**
 * Posted when the download of a new version fails.
 */
public class DownloadApkFailEvent {
}
