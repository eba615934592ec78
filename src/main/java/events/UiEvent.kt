package events

/** Events the All Songs screen sends to HomeViewModel.sendEvent. */
sealed class UiEvent {
    /** The settings button of the menu was tapped. */
    class ButtonClick : UiEvent()
}
