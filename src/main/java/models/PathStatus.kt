package models

// How far a campaign path has got.
enum class PathStatus { HAS_NOT_EXECUTED, SATISFIED }
