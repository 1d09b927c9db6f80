package models

// Whether a trigger path is the primary or the secondary one.
enum class PathType { PRIMARY, SECONDARY }
