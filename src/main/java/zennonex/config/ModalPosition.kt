package zennonex.config

// Where a modal is placed; an unknown value is read as null.
enum class ModalPosition { center, bottom, top }
