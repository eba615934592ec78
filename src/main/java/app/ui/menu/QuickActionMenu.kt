package app.ui.menu
