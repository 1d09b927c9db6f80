package datapoint

// A tracked data point as stored: its JSON, its row id (-1 before it is stored) and its time.
class DataPoint(val details: String, val id: Long, val time: Long)
