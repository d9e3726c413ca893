/*
 * Plain holder of five display strings, with getters and setters generated by Lombok.
 */
package com.lansavel.player.pro.model;

import lombok.Getter;
import lombok.Setter;

/**
 * What MediaFilePropertiesDialog shows of one file, already formatted for display.
 */
@Getter
@Setter
public class MediaDetails
{
    private String name, path, durationText, sizeText, resolution;
}
