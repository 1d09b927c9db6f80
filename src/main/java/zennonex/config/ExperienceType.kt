package zennonex.config

// How the consent experience is shown.
enum class ExperienceType { Modal, Banner }
