package model

// How a screen shows a short message.
enum class ToastType { TOAST }
