package app.net

// The name/value list of a request's headers or parameters, as an array.
class StringArrayHolder(@JvmField val values: Array<String>)
