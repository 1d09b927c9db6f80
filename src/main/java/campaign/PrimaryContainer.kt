package campaign

// The outermost container of a native campaign and its style.
class PrimaryContainer(val style: Any?)
