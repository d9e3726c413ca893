/*
 * Plain data holder for one folder. Lombok generates the accessors, and the videos list is created
 * once and filled through its getter, never replaced.
 */
package com.lansavel.player.pro.model;

import java.util.ArrayList;

import lombok.Getter;
import lombok.Setter;

/**
 * A folder of the Folders tab: its videos, how many there are, and their summed sizes and
 * durations. lastPosition is the folder's index in the folder list.
 */
public class VideoFolder
{
    @Getter @Setter private String name, path;
    @Getter @Setter private int videoCount;
    @Getter @Setter private long totalSize, duration;
    @Setter private int lastPosition;
    @Getter private final ArrayList<VideoItem> videos = new ArrayList<>();
}
