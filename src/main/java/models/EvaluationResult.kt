package models

// The outcome of evaluating a campaign's trigger paths.
enum class EvaluationResult { SUCCESS, CAMPAIGN_EXPIRED, SECONDARY_PATH_EXPIRED, PATH_NOT_COMPLETED }
