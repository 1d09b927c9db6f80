package functions

// A log message built only when the logger prints it.
interface MessageSupplier : () -> Any
