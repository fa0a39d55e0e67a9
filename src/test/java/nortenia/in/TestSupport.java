package nortenia.in;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubs.BuslineServer;

/** Points the app at the stand-in server and runs its background work to the end. */
class TestSupport {

    /** A server given on the command line (-Dbusline.server=...) is used instead of the in-process one. */
    private static final String GIVEN = System.getProperty("busline.server");
    private static HttpServer server;

    static void useStubServer() throws IOException {
        String address = GIVEN;
        if (address == null) {
            if (server == null) {
                server = BuslineServer.start(0);
            }
            address = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        System.setProperty("busline.server", address);
    }

    /** A server address on this machine where nothing listens. */
    static void useNoServer() {
        System.setProperty("busline.server", "http://127.0.0.1:1");
    }

    /** Runs the main looper, where AsyncTask posts its result, until the condition holds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
