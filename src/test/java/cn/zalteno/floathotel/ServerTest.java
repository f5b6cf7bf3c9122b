package cn.zalteno.floathotel;

import org.junit.After;
import org.junit.Before;

import hotelserver.HotelServer;

/** Base of the screen tests: each test runs against a fresh server stand-in. */
public abstract class ServerTest {
    protected HotelServer server;

    @Before
    public void serverUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void serverDown() {
        server.stop();
    }
}
