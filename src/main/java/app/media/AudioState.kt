package app.media

/**
 * Plain mutable holder; every field starts at zero or false.
 */
class AudioState {
    var volume: Int = 0
    var enabled: Boolean = false
    var muted: Boolean = false
    var bassLevel: Int = 0
    var trebleLevel: Int = 0
    var level: Int =0
    var balance: Int = 0
}
