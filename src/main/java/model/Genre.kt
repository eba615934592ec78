package model

/** A media-store genre: its name and its id in MediaStore.Audio.Genres. */
class Genre(val name: String, val id: Int)
