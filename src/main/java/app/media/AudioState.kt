package app.media

/**
 * The service's audio-focus state: whether it holds focus, and the stream volume steps used to duck
 * and restore the music. Every field starts at zero or false.
 */
class AudioState {
    var raiseStep: Int = 0
    var hasFocus: Boolean = false
    var ducked: Boolean = false
    var targetVolume: Int = 0
    var streamVolume: Int = 0
    var volumeBeforeDuck: Int = 0
    var lowerStep: Int = 0
}
