/*
 * Maps a network response to a result: a success passes its data into SuccessResult, and a failure
 * is wrapped whole in ResultFailure.
 */
package parser

import model.ResultFailure
import model.SuccessResult
import network.NetworkResponse
import network.ResponseFailure
import network.ResponseSuccess

// Turns the data center's answer into a result.
object ResponseParser {
    @JvmStatic
    fun parseResult(response: NetworkResponse): Any = when (response) {
        is ResponseSuccess -> SuccessResult(response.data)
        is ResponseFailure -> ResultFailure(response)
    }
}
