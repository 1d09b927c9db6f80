package sdk.state

// The data centers an SDK instance can send its data to.
enum class DataCenter {
    DATA_CENTER_1
}
