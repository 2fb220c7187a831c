/*
 * Holds one saved album's settings: album name, audio path and audio type (1 for a gallery file
 * path, 0 for a bundled asset name, as MasterActivity sets and ViewSlides reads), plus transition
 * and background indexes.
 */
package com.dravera.movie.maker;

public final class Story {
	private String title;
	private String albumName;
	private String audioPath;
	/**
	 * Passed straight to SliderLayout.setPresetTransformer(int) by ViewSlides.
	 */
	private int transformer;
	private int background;
	private int audioType;
	public final int getBackground() {
		return background;
	}
	public final void setBackground(int background) {
		this.background = background;
	}
	public final int getAudioType() {
		return audioType;
	}
	public final void setAudioType(int audioType) {
		this.audioType = audioType;
	}
	public final String getTitle() {
		return title;
	}
	public final void setTitle(String title) {
		this.title = title;
	}
	public final String getAlbumName() {
		return albumName;
	}
	public final void setAlbumName(String albumName) {
		this.albumName = albumName;
	}
	public final String getAudioPath() {
		return audioPath;
	}
	public final void setAudioPath(String audioPath) {
		this.audioPath = audioPath;
	}
	public final int getTransformer() {
		return transformer;
	}
	public final void setTransformer(int transformer) {
		this.transformer = transformer;
	}
}
