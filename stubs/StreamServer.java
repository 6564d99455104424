// Stand-in for the station: an endless WAV tone over HTTP, 3 s ahead of real time. Alone: java stubs/StreamServer.java PORT
package stubs;

import com.sun.net.httpserver.HttpServer;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.locks.LockSupport;
import javax.sound.sampled.*;

public class StreamServer {

    public static HttpServer start(int port) throws Exception {
        var server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            long start = System.currentTimeMillis();
            var tone = new InputStream() {
                long n;

                @Override
                public int read() {
                    LockSupport.parkNanos((start + n / 8 - 3000 - System.currentTimeMillis()) * 1000000);
                    return (int) (128 + 64 * Math.sin(n++ / 3.0));
                }
            };
            exchange.sendResponseHeaders(200, 0);
            AudioSystem.write(new AudioInputStream(tone, new AudioFormat(8000, 8, 1, false, false), 1L << 31),
                    AudioFileFormat.Type.WAVE, exchange.getResponseBody());
        });
        server.setExecutor(r -> new Thread(r).start());
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(args[0]));
    }
}
