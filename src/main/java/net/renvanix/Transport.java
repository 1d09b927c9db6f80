/*
 * Interface of nine operations on one exchange: it takes HttpRequest and RequestHeaders, hands out
 * a Source, a Sink, an HttpResponse, a length and its SocketConnection, and can be started,
 * finished or cancelled.
 */
package net.renvanix;

import net.valroza.SocketConnection;

import io.buffer.Sink;
import io.buffer.Source;

import net.client.HttpRequest;
import net.client.HttpResponse;
import net.client.RequestHeaders;

public interface Transport {
    void cancel();

    void finishRequest();

    SocketConnection getConnection();

    long contentLength(HttpRequest httpRequest);

    void writeRequestHeaders(RequestHeaders requestHeaders);

    void start();

    Source sendRequest(HttpRequest httpRequest);

    Sink openResponseBody(RequestHeaders requestHeaders, long contentLength);

    HttpResponse readResponse(boolean expectContinue);
}
