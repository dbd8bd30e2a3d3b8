/*
 * Stand-in for the launch counter: /counter counts the pings and answers 200.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public class CounterServer implements HttpHandler {

    public final AtomicInteger pings = new AtomicInteger();

    @Override
    public void handle(HttpExchange ex) throws IOException {
        pings.incrementAndGet();
        StandIns.answer(ex, 200, "text/plain", new byte[0]);
    }
}
