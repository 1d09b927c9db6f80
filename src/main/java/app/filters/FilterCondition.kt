package app.filters

// One condition of a filter: the kind of its values, its operator and one or two values.
class FilterCondition(val valueType: String?, val operator: String?, val firstValue: Any?, val secondValue: Any?)
