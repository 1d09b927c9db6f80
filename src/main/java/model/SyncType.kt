package model

// Why a data sync is scheduled.
enum class SyncType { OTHER }
