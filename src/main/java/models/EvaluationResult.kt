package models

// The outcome of evaluating one trigger campaign's paths.
enum class EvaluationResult { SUCCESS, CAMPAIGN_EXPIRED, SECONDARY_PATH_EXPIRED, PATH_NOT_COMPLETED }
