package models

// What started a trigger evaluation.
enum class EvaluationTrigger { SCHEDULED_JOB, EVENT_PERFORMED }
